/*
 * Shows a chat conversation in a RecyclerView and plays its voice clips through one MediaPlayer
 * shared by all rows. Each message becomes a send or a receive row depending on whether it is
 * addressed to the logged-in user. A decoration adds a date header wherever the day changes. Taps
 * on a row's play button go to the onClickPlayAudio method for that row type. Those methods use
 * isPlayingSend, isPlayingReceive, playingPosition, pauseOffset and the two saved holders to
 * pause, resume or switch clips. They then call playRecording, whose callbacks and the seek-bar
 * runnable update the row that currently owns the player. doRefresh must supply the list before
 * the view counts items, and releasePlayer ends playback for good.
 */
package com.pelravex.socket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.R;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;
import com.pelravex.utility.EnumConstant;
import com.pelravex.utility.Globals;
import com.pelravex.utility.RecyclerSectionItemDecoration;

import java.io.IOException;
import java.util.List;

public class ChatConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * This is null until doRefresh runs, and getItemCount dereferences it, so doRefresh must come
     * before the RecyclerView asks for items.
     */
    private List<ChatMsgModel> mDataSet;
    private final RecyclerView rvConversation;
    private final ChatConversationActionListener listener;
    private final UserModel loginDetail;
    private final DateTimeUtil dateTimeUtil;
    private String str_opp_user_name = "";
    private String opp_user_profile = "";
    /**
     * One player serves every row: loading a new clip resets it. The field is final, so once
     * releasePlayer runs it is never recreated.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * These are the rows whose timer, button and seek bar reflect the player; callbacks update
     * whichever one the flags point to.
     */
    private ReceiveTextMsgViewHolder receiveHolder = null;
    private SendTextMsgViewHolder sendHolder = null;
    /**
     * The click handlers clear one of these flags before setting the other, so they never leave
     * both true.
     */
    private boolean isPlayingSend = false;
    private boolean isPlayingReceive = false;
    private final Handler handler = new Handler();
    private Runnable runnable;
    /**
     * This is the playback position in ms saved at pause. A resume sets the timer base to
     * elapsedRealtime minus this value. For example, pausing at 4000 ms and resuming when
     * elapsedRealtime is 100000 gives a base of 96000, so the timer reads 0:04.
     */
    private long pauseOffset = 0;
    /**
     * This is the adapter position of the clip last loaded into the player, or -1 when none is
     * loaded. It decides between resuming and reloading.
     */
    private int playingPosition = -1;
    /**
     * True from prepareAsync until the prepared callback: the player cannot pause or report its
     * duration then.
     */
    private boolean isPreparing = false;

    public ChatConversationAdapter(Context context, ChatConversationActionListener listener, RecyclerView rvConversation, String str_opp_user_name, String opp_user_profile) {
        this.context = context;
        this.listener = listener;
        this.rvConversation = rvConversation;
        this.str_opp_user_name = str_opp_user_name;
        this.opp_user_profile = opp_user_profile;
        loginDetail = Globals.getInstance().getUserDetails();
        dateTimeUtil = DateTimeUtil.getInstance();
    }

    public void doRefresh(List<ChatMsgModel> msgModels) {
        this.mDataSet = msgModels;
        notifyDataSetChanged();
    }

    /**
     * Each call adds another decoration, so calling it twice draws every header twice.
     */
    public void setHeaderDecoration() {
        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp30), true, getSectionCallback());
        rvConversation.addItemDecoration(sectionItemDecoration);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == EnumConstant.ChatConversationEnum.SenderText.getId()) {
            final View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.send_text_conversation_item_layout, viewGroup, false);
            viewHolder = new SendTextMsgViewHolder(layoutView, this);
        } else {
            final View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.receive_text_conversation_item_layout, viewGroup, false);
            viewHolder = new ReceiveTextMsgViewHolder(layoutView, this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a failed cast or bad data, is only printed, and the
        // row keeps whatever its views held before.
        try {
            if (holder.getItemViewType() == EnumConstant.ChatConversationEnum.SenderText.getId()) {
                ((SendTextMsgViewHolder) holder).setDataToView(context, mDataSet.get(position), loginDetail);
            } else {
                ((ReceiveTextMsgViewHolder) holder).setDataToView(context, mDataSet.get(position), str_opp_user_name, opp_user_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a logged-in id of 7, a message whose to_user_id is 7 is a receive row
        // and any other message is a send row.
        if (mDataSet.get(position).getTo_user_id() == loginDetail.getUser_id()) {
            return EnumConstant.ChatConversationEnum.ReceiverText.getId();
        }
        return EnumConstant.ChatConversationEnum.SenderText.getId();
    }

    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback() {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // A header goes after a row when that row is the last one or the next row falls on
                // a different day. The || short-circuits, so position + 1 is never read past the
                // end. For example, with days 5/1, 5/1 and 6/1 at positions 0 to 2, only positions
                // 1 and 2 return true.
                return position >= mDataSet.size() - 1 || !dateTimeUtil.convertTimestampToDate("dd/MM/yyyy", Long.valueOf(mDataSet.get(position).getCreated_date())).
                        equals(dateTimeUtil.convertTimestampToDate("dd/MM/yyyy", Long.valueOf(mDataSet.get(position + 1).getCreated_date())));
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // An empty list or an out-of-range position yields an empty header.
                if (mDataSet != null && !mDataSet.isEmpty() && mDataSet.size() > position) {
                    return DateTimeUtil.getInstance().getConversationFormattedDate(Long.valueOf(mDataSet.get(position).getCreated_date()), true);
                }
                return "";
            }
        };
    }

    /**
     * There are three cases. If a receive row is playing, a tap on that same row pauses it, while
     * a tap on another row stops the old row and loads this clip. If a send row is playing, the
     * send row is stopped and this clip is loaded. If nothing is playing, the clip resumes when
     * this row was the last one loaded, and otherwise starts from zero.
     */
    public void onClickPlayAudio(int position, ReceiveTextMsgViewHolder holder) {
        if (isPlayingReceive) {
            if (playingPosition == position) {
                pauseRecording();
            } else {
                if (receiveHolder != null) {
                    isPlayingReceive = false;
                    pauseOffset = 0;
                    receiveHolder.timerStartStop(false);
                    // The old clip's prepare is not cancelled here; playRecording's reset drops
                    // it. Setting the base to elapsedRealtime minus the duration leaves the old
                    // timer showing the clip's full length, for example 0:12 for a 12000 ms clip.
                    if (!isPreparing) {
                        receiveHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                        mediaPlayer.pause();
                    }
                    handler.removeCallbacks(runnable);
                    receiveHolder.setPlayPauseButton(false);
                    receiveHolder.setSeekBar(false, 0);
                }
                receiveHolder = holder;
                playingPosition = position;
                isPlayingReceive = true;
                playRecording(mDataSet.get(position).getFilename());
            }
        } else if (isPlayingSend) {
            if (sendHolder != null) {
                isPlayingSend = false;
                pauseOffset = 0;
                sendHolder.timerStartStop(false);
                if (!isPreparing) {
                    sendHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                    mediaPlayer.pause();
                }
                handler.removeCallbacks(runnable);
                sendHolder.setPlayPauseButton(false);
                sendHolder.setSeekBar(false, 0);
            }
            receiveHolder = holder;
            playingPosition = position;
            isPlayingReceive = true;
            playRecording(mDataSet.get(position).getFilename());
        } else {
            if (!isPlayingReceive) {
                // Resuming skips preparing: start continues the paused player at pauseOffset.
                // After a completion it plays again from the beginning, because completion keeps
                // playingPosition.
                if (playingPosition == position) {
                    receiveHolder.timerSetBase(SystemClock.elapsedRealtime() - pauseOffset);
                    mediaPlayer.start();
                    receiveHolder.setPlayPauseButton(true);
                    receiveHolder.timerStartStop(true);
                    updateSeekBar();
                } else {
                    receiveHolder = holder;
                    playingPosition = position;
                    pauseOffset = 0;
                    playRecording(mDataSet.get(position).getFilename());
                }
                isPlayingReceive = true;
            }
        }
    }

    /**
     * The player is reset, given the clip's media URL and prepared asynchronously. Playback begins
     * only in the prepared callback. If setDataSource throws IOException, nothing is prepared and
     * neither callback fires for this clip.
     */
    private void playRecording(String filename) {
        try {
            mediaPlayer.reset();
            final String url = CommonFunctions.getMediaUrl(filename);
            mediaPlayer.setDataSource(url);
            isPreparing = true;
            mediaPlayer.prepareAsync();

            // The callback updates whichever row the flags name at the time it fires, not the row
            // that asked for the clip.
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                isPreparing = false;
                mediaPlayer.start();
                if (isPlayingReceive) {
                    // The seek bar counts in steps of 100 ms, so a 12000 ms clip gets a maximum of
                    // 120. updateSeekBar's ticks use the same unit.
                    receiveHolder.setSeekBar(true, mediaPlayer.getDuration() / 100);
                    receiveHolder.timerSetBase(SystemClock.elapsedRealtime() - pauseOffset);
                    receiveHolder.timerStartStop(true);
                    receiveHolder.setPlayPauseButton(true);
                } else if (isPlayingSend) {
                    sendHolder.setSeekBar(true, mediaPlayer.getDuration() / 100);
                    sendHolder.timerSetBase(SystemClock.elapsedRealtime() - pauseOffset);
                    sendHolder.timerStartStop(true);
                    sendHolder.setPlayPauseButton(true);
                }
                updateSeekBar();
            });

            // On completion, the owning row's UI is reset and the offset cleared. playingPosition
            // stays, so the next tap on the same row takes the resume path.
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                if (isPlayingReceive) {
                    isPlayingReceive = false;
                    receiveHolder.timerStartStop(false);
                    receiveHolder.setPlayPauseButton(false);
                    receiveHolder.setSeekBar(false, 0);
                } else if (isPlayingSend) {
                    isPlayingSend = false;
                    sendHolder.timerStartStop(false);
                    sendHolder.setPlayPauseButton(false);
                    sendHolder.setSeekBar(false, 0);
                }
                pauseOffset = 0;
                handler.removeCallbacks(runnable);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseRecording() {
        // The position is saved before pausing so that resuming rebases the timer to the same
        // elapsed time. A clip still preparing cannot pause: reset drops it, so it never starts,
        // and the next tap streams it anew.
        if (isPreparing) {
            isPreparing = false;
            mediaPlayer.reset();
            playingPosition = -1;
        } else {
            pauseOffset = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        // The seek bar is not reset on pause, so it stays at the paused position until a resume or
        // a switch.
        if (isPlayingReceive) {
            isPlayingReceive = false;
            receiveHolder.timerStartStop(false);
            receiveHolder.setPlayPauseButton(false);
        } else if (isPlayingSend) {
            isPlayingSend = false;
            sendHolder.timerStartStop(false);
            sendHolder.setPlayPauseButton(false);
        }

        handler.removeCallbacks(runnable);
    }

    /**
     * This mirrors the receive-row version with the roles of the send and receive flags and
     * holders swapped.
     */
    public void onClickPlayAudio(int position, SendTextMsgViewHolder holder) {
        if (isPlayingSend) {
            if (playingPosition == position) {
                pauseRecording();
            } else {
                if (sendHolder != null) {
                    isPlayingSend = false;
                    pauseOffset = 0;
                    sendHolder.timerStartStop(false);
                    if (!isPreparing) {
                        sendHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                        mediaPlayer.pause();
                    }
                    handler.removeCallbacks(runnable);
                    sendHolder.setPlayPauseButton(false);
                    sendHolder.setSeekBar(false, 0);
                }
                sendHolder = holder;
                playingPosition = position;
                isPlayingSend = true;
                playRecording(mDataSet.get(position).getFilename());
            }
        } else if (isPlayingReceive) {
            if (receiveHolder != null) {
                isPlayingReceive = false;
                pauseOffset = 0;
                receiveHolder.timerStartStop(false);
                if (!isPreparing) {
                    receiveHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                    mediaPlayer.pause();
                }
                handler.removeCallbacks(runnable);
                receiveHolder.setPlayPauseButton(false);
                receiveHolder.setSeekBar(false, 0);
            }
            sendHolder = holder;
            playingPosition = position;
            isPlayingSend = true;
            playRecording(mDataSet.get(position).getFilename());
        } else {
            if (!isPlayingSend) {
                if (playingPosition == position) {
                    sendHolder.timerSetBase(SystemClock.elapsedRealtime() - pauseOffset);
                    mediaPlayer.start();
                    sendHolder.setPlayPauseButton(true);
                    sendHolder.timerStartStop(true);
                    updateSeekBar();
                } else {
                    sendHolder = holder;
                    playingPosition = position;
                    pauseOffset = 0;
                    playRecording(mDataSet.get(position).getFilename());
                }
                isPlayingSend = true;
            }
        }
    }

    /**
     * Call this when the conversation screen goes away. Stopping the tick runnable first keeps it
     * from touching the player after release.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(runnable);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * The context must be an Activity for this cast. Each call builds a new runnable and stores it
     * in runnable, which every removeCallbacks in this class refers to.
     */
    private void updateSeekBar() {
        ((Activity) context).runOnUiThread(initRunnable());
    }

    private Runnable initRunnable() {
        return runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself every 100 ms while the player is playing. It stops
                // on its own after a pause or completion, because isPlaying is then false.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (isPlayingReceive) {
                        receiveHolder.setSeekBar(false, mediaPlayer.getCurrentPosition() / 100);
                    } else if (isPlayingSend) {
                        sendHolder.setSeekBar(false, mediaPlayer.getCurrentPosition() / 100);
                    }
                    handler.postDelayed(this, 100);
                }
            }
        };
    }

    /**
     * This opens the feed detail screen for the given video, with the same extras a notification
     * would supply.
     */
    public void openHomeFeedScreen(int video_id) {
        Intent homeFeedDescIntent = new Intent(context, HomeFeedDescriptionActivity.class);
        homeFeedDescIntent.putExtra("fromNotification", true);
        homeFeedDescIntent.putExtra("feed_id", video_id);
        context.startActivity(homeFeedDescIntent);
    }

    /**
     * With no listener set, this method and deleteMsg do nothing.
     */
    public void openFullScreen(ChatMsgModel model) {
        if (listener != null)
            listener.openFullScreenView(model);
    }

    public void deleteMsg(ChatMsgModel model) {
        if (listener != null) {
            listener.deleteChatMsg(model);
        }
    }

    public interface ChatConversationActionListener {
        void openFullScreenView(ChatMsgModel model);

        void deleteChatMsg(ChatMsgModel model);
    }
}
