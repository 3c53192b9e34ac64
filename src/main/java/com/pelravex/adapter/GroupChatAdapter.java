/*
 * Shows group chat messages in a RecyclerView and picks a sent or received row layout by comparing
 * each message's sender id with the logged-in user's id. A section decoration adds date headers
 * between days. One shared MediaPlayer plays audio clips from rows of either kind. The flags
 * isPlayingSend and isPlayingReceive, playingPosition, pauseOffset and the remembered send and
 * receive holders record which row owns the player and where it paused, and both onClickPlayAudio
 * overloads read and update them. A runnable posted on a Handler moves the playing row's seek bar
 * every 100 ms until playback stops. Row actions go to the listener or start the feed screen.
 */
package com.pelravex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.R;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;
import com.pelravex.utility.EnumConstant;
import com.pelravex.utility.Globals;
import com.pelravex.utility.RecyclerSectionItemDecoration;
import com.pelravex.viewHolders.ReceiveGroupMsgViewHolder;
import com.pelravex.viewHolders.SendGroupMsgViewHolder;

import java.io.IOException;
import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private final GroupChatActionListener listener;
    private final UserModel loginDetail;
    private final DateTimeUtil dateTimeUtil;
    /**
     * Only this one player exists for the whole adapter, so starting a clip in any row stops or
     * replaces whatever was loaded before.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private List<GroupChatMsgModel> mDataSet;
    /**
     * The most recently played holders are kept so a later tap or the player callbacks can reset
     * their timer, button and seek bar.
     */
    private ReceiveGroupMsgViewHolder receiveHolder = null;
    private SendGroupMsgViewHolder sendHolder = null;
    private boolean isPlayingSend = false, isPlayingReceive = false;
    private Runnable runnable;
    private final Handler handler = new Handler();
    /**
     * Playback position in milliseconds saved on pause, used to restore the chronometer base and
     * to resume.
     */
    private long pauseOffset = 0;
    /**
     * -1 means no clip has been picked yet, so no row position can match it.
     */
    private int playingPosition = -1;
    private final RecyclerView rvConversation;
    private final List<GroupUsersModel> selectedContacts;

    public GroupChatAdapter(Context context, GroupChatActionListener listener,
                            RecyclerView rvConversation,
                            List<GroupUsersModel> selectedContacts) {
        this.context = context;
        this.listener = listener;
        this.rvConversation = rvConversation;
        this.selectedContacts = selectedContacts;
        loginDetail = Globals.getInstance().getUserDetails();
        dateTimeUtil = DateTimeUtil.getInstance();
    }

    /**
     * Stores the caller's list reference as given and redraws every row; all other methods read
     * this list.
     */
    public void doRefresh(List<GroupChatMsgModel> mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    /**
     * Each call adds another decoration to the RecyclerView, so it is meant to be called once per
     * list.
     */
    public void setHeaderDecoration() {
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp30),
                        true,
                        getSectionCallback());
        rvConversation.addItemDecoration(sectionItemDecoration);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        if (viewType == EnumConstant.ChatConversationEnum.SenderText.getId()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_text_conversation_item_layout, parent, false);
            holder = new SendGroupMsgViewHolder(view, this);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_text_conversation_item_layout, parent, false);
            holder = new ReceiveGroupMsgViewHolder(view, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, and the row keeps whatever it
        // showed before.
        try {
            if (holder.getItemViewType() == EnumConstant.ChatConversationEnum.SenderText.getId()) {
                SendGroupMsgViewHolder sendGroupMsgViewHolder = (SendGroupMsgViewHolder) holder;
                sendGroupMsgViewHolder.setDataToView(context, mDataSet.get(position), loginDetail);

            } else {
                ReceiveGroupMsgViewHolder receiveGroupMsgViewHolder = (ReceiveGroupMsgViewHolder) holder;
                // Received rows also get the sender's profile so they can show who wrote the
                // message.
                receiveGroupMsgViewHolder.setDataToView(context, mDataSet.get(position), getSenderProfile(position));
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
        if (mDataSet.get(position).getFrom_user_id() == loginDetail.getUser_id()) {
            //Sender
            return EnumConstant.ChatConversationEnum.SenderText.getId();
        } else
            return EnumConstant.ChatConversationEnum.ReceiverText.getId();
    }

    /**
     * Linear scan of the group members. With no match it returns a new empty model, and with
     * duplicate ids the last match wins.
     */
    private GroupUsersModel getSenderProfile(int position) {
        GroupUsersModel groupUsersModel = new GroupUsersModel();

        for (GroupUsersModel model : selectedContacts) {
            if (model.getUser_id() == mDataSet.get(position).getFrom_user_id())
                groupUsersModel = model;
        }
        return groupUsersModel;
    }

    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback() {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // last item in the list always starts a section
                if (position >= mDataSet.size() - 1) {
                    return true;
                } else {
                    // otherwise compare this item's date with the next item's date
                    return !dateTimeUtil.convertTimestampToDate("dd/MM/yyyy", Long.valueOf(mDataSet.get(position).getCreated_datetime())).equals(dateTimeUtil.convertTimestampToDate("dd/MM/yyyy", Long.valueOf(mDataSet.get(position + 1).getCreated_datetime())));
                }
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // Positions past the end, or an empty or null list, give an empty header instead
                // of throwing.
                if (mDataSet != null && !mDataSet.isEmpty() && mDataSet.size() > position)
                    return DateTimeUtil.getInstance().getConversationFormattedDate(Long.valueOf(mDataSet.get(position).getCreated_datetime()), true);
                else return "";
            }
        };
    }

    /**
     * Tap handler for received rows. If a received clip is playing, tapping the same row pauses it
     * and tapping another row stops the old one and loads the new one. If a sent clip is playing,
     * that row is reset and this one loads. If nothing is playing, the same position resumes from
     * pauseOffset and any other position loads fresh.
     */
    public void onClickPlayAudio(int position, ReceiveGroupMsgViewHolder clickViewHolder) {
        if (isPlayingReceive) {
            if (playingPosition == position) {
                pauseRecording();
            } else {
                if (receiveHolder != null) {
                    isPlayingReceive = false;
                    pauseOffset = 0;
                    receiveHolder.timerStartStop(false);
                    // Setting the base to now minus the duration makes the stopped chronometer
                    // show the full clip length. A 30000 ms clip shows 00:30.
                    receiveHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                    mediaPlayer.pause();
                    handler.removeCallbacks(runnable);
                    receiveHolder.setPlayPauseButton(false);
                    receiveHolder.setSeekBar(false, 0);
                }

                receiveHolder = clickViewHolder;
                playingPosition = position;
                isPlayingReceive = true;
                // Playback starts later, in the prepared listener, which reads isPlayingReceive,
                // so the flag must be set before this call.
                playRecording(mDataSet.get(position).getFilename());
            }
        } else if (isPlayingSend) {

            if (sendHolder != null) {
                isPlayingSend = false;
                pauseOffset = 0;
                sendHolder.timerStartStop(false);
                sendHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                mediaPlayer.pause();
                handler.removeCallbacks(runnable);
                sendHolder.setPlayPauseButton(false);
                sendHolder.setSeekBar(false, 0);
            }
            receiveHolder = clickViewHolder;
            playingPosition = position;
            isPlayingReceive = true;
            playRecording(mDataSet.get(position).getFilename());
        } else if (!isPlayingReceive) {
            // Resume path: a base of now minus pauseOffset makes the chronometer continue from
            // where it stopped, so 12000 ms shows 00:12.
            if (playingPosition == position) {
                receiveHolder.timerSetBase(SystemClock.elapsedRealtime() - pauseOffset);
                mediaPlayer.start();
                receiveHolder.setPlayPauseButton(true);
                receiveHolder.timerStartStop(true);

                updateSeekBar();

            } else {
                receiveHolder = clickViewHolder;
                playingPosition = position;
                pauseOffset = 0;
                playRecording(mDataSet.get(position).getFilename());
            }
            // Set after both paths, so the prepared and completion listeners treat this row as the
            // active one.
            isPlayingReceive = true;
        }
    }

    /**
     * reset clears the previous source so the shared player can take a new one. prepareAsync
     * returns at once and playback begins in the prepared listener. An IOException from
     * setDataSource is only printed.
     */
    private void playRecording(String audio_dir) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(CommonFunctions.getMediaUrl(audio_dir));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                if (isPlayingReceive) {
                    // The seek bar's maximum is in 100 ms steps, matching the runnable's
                    // currentPosition / 100. A 30000 ms clip gives 300 steps.
                    receiveHolder.setSeekBar(true, mediaPlayer.getDuration() / 100);
                    // With pauseOffset at 0 the chronometer starts from 00:00.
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
            // At the end of a clip, the active row's timer, button and seek bar are reset and the
            // offset is cleared, so the next tap on any row starts from the beginning.
            mediaPlayer.setOnCompletionListener(mp -> {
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

    /**
     * The current position is saved before pausing so a resume can restore both the chronometer
     * and playback. The seek bar is left where it stopped.
     */
    private void pauseRecording() {
        pauseOffset = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();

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
     * Mirror of the received-row handler for sent rows, with the send and receive roles swapped.
     */
    public void onClickPlayAudio(int position, SendGroupMsgViewHolder clickViewHolder) {
        if (isPlayingSend) {
            if (playingPosition == position) {
                pauseRecording();
            } else {
                if (sendHolder != null) {
                    isPlayingSend = false;
                    pauseOffset = 0;
                    sendHolder.timerStartStop(false);
                    sendHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                    mediaPlayer.pause();
                    handler.removeCallbacks(runnable);
                    sendHolder.setPlayPauseButton(false);
                    sendHolder.setSeekBar(false, 0);
                }

                sendHolder = clickViewHolder;
                playingPosition = position;
                isPlayingSend = true;
                playRecording(mDataSet.get(position).getFilename());
            }
        } else if (isPlayingReceive) {

            // Switching from a received clip to a sent one: the received row is reset to show its
            // full length before the new clip loads.
            if (receiveHolder != null) {
                isPlayingReceive = false;
                pauseOffset = 0;
                receiveHolder.timerStartStop(false);
                receiveHolder.timerSetBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                mediaPlayer.pause();
                handler.removeCallbacks(runnable);
                receiveHolder.setPlayPauseButton(false);
                receiveHolder.setSeekBar(false, 0);
            }
            sendHolder = clickViewHolder;
            playingPosition = position;
            isPlayingSend = true;
            playRecording(mDataSet.get(position).getFilename());
        } else if (!isPlayingSend) {
            // Resume path for a sent row that was paused at pauseOffset milliseconds.
            if (playingPosition == position) {
                sendHolder.timerSetBase(SystemClock.elapsedRealtime() - pauseOffset);
                mediaPlayer.start();
                sendHolder.setPlayPauseButton(true);
                sendHolder.timerStartStop(true);

                updateSeekBar();

            } else {
                sendHolder = clickViewHolder;
                playingPosition = position;
                pauseOffset = 0;
                playRecording(mDataSet.get(position).getFilename());
            }
            isPlayingSend = true;
        }
    }

    /**
     * Callbacks are removed first so the seek-bar runnable stops touching the player. After
     * release the player cannot play again, so this belongs at the end of the screen's life.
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
     * The first tick runs on the UI thread, and later ticks repost themselves through the handler.
     */
    private void updateSeekBar() {
        ((Activity) context).runOnUiThread(initRunnable());
    }

    private Runnable initRunnable() {
        // Stored in the field so removeCallbacks can cancel it. Each call replaces the stored
        // runnable.
        return runnable = new Runnable() {
            @Override
            public void run() {
                // The loop ends itself once the player is not playing, for example after a pause
                // or at completion.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (isPlayingReceive)
                        receiveHolder.setSeekBar(false, mediaPlayer.getCurrentPosition() / 100);
                    else if (isPlayingSend)
                        sendHolder.setSeekBar(false, mediaPlayer.getCurrentPosition() / 100);
                    // The 100 ms interval matches the 100 ms seek-bar unit used in the prepared
                    // listener.
                    handler.postDelayed(this, 100);
                }
            }
        };
    }

    /**
     * Opens the feed detail screen for the given feed id, with the same extras a notification
     * would pass.
     */
    public void openHomeFeedScreen(int feed_id) {
        Intent intent = new Intent(context, HomeFeedDescriptionActivity.class);
        intent.putExtra("fromNotification", true);
        intent.putExtra("feed_id", feed_id);
        context.startActivity(intent);
    }

    /**
     * Delete requests are dropped when no listener was given.
     */
    public void deleteMsg(GroupChatMsgModel model) {
        if (listener != null)
            listener.deleteChatMsg(model);
    }

    public void openFullScreen(GroupChatMsgModel model) {
        if (listener != null)
            listener.openFullScreenView(model);
    }

    /**
     * Callbacks the adapter forwards row actions to.
     */
    public interface GroupChatActionListener {
        void deleteChatMsg(GroupChatMsgModel model);

        void openFullScreenView(GroupChatMsgModel model);
    }
}
