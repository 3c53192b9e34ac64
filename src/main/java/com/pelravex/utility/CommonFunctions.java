package com.pelravex.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.pelravex.R;
import com.pelravex.activities.LoginActivity;
import com.pelravex.apis.Api;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.ContactUserModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.socket.SocketAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared helpers: file urls on the server, text checks and conversions, local files, and logout.
 */
public class CommonFunctions {

    private static final String TAG = CommonFunctions.class.getSimpleName();

    //region.................server file urls..................................................

    public static String getProfileUrl(String photoName) {
        return Api.base_url + "user_profile_photos/" + photoName;
    }

    public static String getFeedUrl(String feedMediaName) {
        return Api.base_url + "feed_media/" + feedMediaName;
    }

    public static String getMediaUrl(String chatFileName) {
        return Api.base_url + "chat_media/" + chatFileName;
    }

    public static String getGroupDpUrl(String groupImage) {
        return Api.base_url + "group_images/" + groupImage;
    }

    //endregion server file urls

    //region.................text..................................................

    /**
     * Joins the two parts with a space, leaving out a null or empty part.
     */
    public static String concatName(String first, String second) {
        StringBuilder name = new StringBuilder();
        if (first != null && !first.isEmpty()) {
            name.append(first);
        }
        if (second != null && !second.isEmpty()) {
            if (name.length() > 0) {
                name.append(" ");
            }
            name.append(second);
        }
        return name.toString();
    }

    /**
     * Decodes standard Base64 of UTF-8 text, as the server returns feed captions and titles. Null
     * gives "", and text that is not Base64 is returned unchanged.
     */
    public static String decodeStringBase64(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }

    /**
     * The preview of a chat's last message in the chat lists: a shared feed shows its decoded
     * caption, text shows itself, other media a localized "sent ..." when the message names the
     * MIME wildcard (after the sender's name in a group, sender null in a one-to-one chat), and
     * media type 0 nothing.
     */
    public static String getLastMessagePreview(Context context, int mediaType, String message, String sender) {
        if (mediaType == ChatMediaTypeEnum.MEDIA.getValue()) {
            // If Gson yields null, no preview is shown.
            FeedModel feedModel = new Gson().fromJson(message, FeedModel.class);
            return feedModel == null ? "" : decodeStringBase64(feedModel.getFeed_caption());
        } else if (mediaType == ChatMediaTypeEnum.TEXT.getValue()) {
            return message;
        } else if (mediaType == 0) {
            return "";
        }
        String sent;
        if (message.contains("image/*")) {
            sent = context.getString(R.string.sent_image);
        } else if (message.contains("video/*")) {
            sent = context.getString(R.string.sent_video);
        } else if (message.contains("audio/*")) {
            sent = context.getString(R.string.sent_voice);
        } else {
            return message;
        }
        return sender == null ? sent : sender + " " + sent;
    }

    /**
     * Returns the first name of the first member whose id matches, or an empty string if none
     * does, or if the group came without its member list.
     */
    public static String getUserName(List<GroupUsersModel> users, int user_id) {
        if (users != null) {
            for (GroupUsersModel userModel : users) {
                if (userModel.getUser_id() == user_id) {
                    return userModel.getFirst_name();
                }
            }
        }
        return "";
    }

    /**
     * Base64 (DEFAULT flags) of the image file re-encoded as a JPEG, or "" when the file cannot be
     * read as an image.
     */
    public static String encodeImageBase64(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static String getOnlyDigits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /**
     * Drops the leading zeros of a phone number, e.g. "0612345678" gives "612345678".
     */
    public static String removeFirstZeroDigits(String number) {
        return number.replaceFirst("^0+", "");
    }

    public static boolean isValidString(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A phone number of 6 to 15 digits, which may be written with spaces, dots or dashes.
     */
    public static boolean isValidMobile(String mobile) {
        if (mobile == null || !Patterns.PHONE.matcher(mobile).matches()) {
            return false;
        }
        int digits = getOnlyDigits(mobile).length();
        return digits >= 6 && digits <= 15;
    }

    /**
     * Sorts in place by first and last name, ignoring case.
     */
    public static void sortContacts(List<ContactUserModel> contacts) {
        Collections.sort(contacts, (a, b) -> concatName(a.getFirst_name(), a.getLast_name())
                .compareToIgnoreCase(concatName(b.getFirst_name(), b.getLast_name())));
    }

    //endregion text

    //region.................views and files..................................................

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A new file for a voice note, in the app's private VoiceNotes directory, named voice_ plus
     * the current time in ms plus .wav. The file itself is not created.
     */
    public static File getRecordingsFile(Context context) {
        File directory = new File(context.getFilesDir(), AppConstant.RECORDINGS_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, AppConstant.RECORDINGS_FILE_PREFIX + System.currentTimeMillis() + AppConstant.FORMAT_WAV);
    }

    /**
     * Deletes the media behind the uri: through the content resolver for a content uri, as a file
     * otherwise. A null uri is ignored.
     */
    public static void removeMediaFile(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("content".equals(uri.getScheme())) {
            context.getContentResolver().delete(uri, null, null);
        } else if (uri.getPath() != null) {
            removeMediaFile(context, new File(uri.getPath()));
        }
    }

    public static void removeMediaFile(Context context, File file) {
        if (file != null && file.exists() && !file.delete()) {
            Log.e(TAG, "could not delete " + file.getAbsolutePath());
        }
    }

    //endregion views and files

    //region.................logout..................................................

    /**
     * Logs out on the server, then locally whatever the answer, also when the call fails. The
     * progress bar shows while the call runs.
     */
    public static void logoutServerCall(Context context, GetCallApiInterface getCallApiInterface, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        Call<BasicResponseModel> call = getCallApiInterface.getLogoutResponse();
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().getStatus() == 1) {
                    Log.e(TAG, "Logout call successfull");
                }
                logoutProcess(context);
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                logoutProcess(context);
            }
        });
    }

    /**
     * Local logout: forgets the stored user and the Google sign-in flag, disconnects the socket
     * and opens the login screen as a new task, closing every other screen.
     */
    public static void logoutProcess(Context context) {
        Globals globals = Globals.getInstance();
        globals.setUserDetails(null);
        globals.setIsGoogleSignIn(false);
        SocketAPI.getInstance().socketDisconnect();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    //endregion logout
}
