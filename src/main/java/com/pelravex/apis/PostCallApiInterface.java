/*
 * Declares the server's POST endpoints for Retrofit, which builds the implementation from these
 * annotations. Most calls take one JsonObject body and return a typed response model. The three
 * multipart calls upload a file together with scalar fields. Each method returns a Call that the
 * caller runs once, as the screens here do with enqueue, and Gson fills the named model class from
 * the answer.
 */
package com.pelravex.apis;

import com.google.gson.JsonObject;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.ChatMsgResponseModel;
import com.pelravex.model.CheckContactResponseModel;
import com.pelravex.model.CommentResponseModel;
import com.pelravex.model.GetAllVideoCategoryResponseModel;
import com.pelravex.model.GetFeedResponseModel;
import com.pelravex.model.GroupChatMsgResponseModel;
import com.pelravex.model.NotficationListModel;
import com.pelravex.model.ResetPasswResponseModel;
import com.pelravex.model.UploadGroupDpResponseModel;
import com.pelravex.model.UserListResponse;
import com.pelravex.model.UserResponseModel;
import com.pelravex.model.likeUpdateStatusResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * POST endpoints. Each path is the method name without "get" and "Response". JSON bodies go out
 * through the Gson converter; in the multipart calls the scalar parts are Gson-encoded too, so a
 * String part is sent JSON-quoted. The user is identified by the Authorization header that
 * ApiClient adds.
 */
public interface PostCallApiInterface {

    /**
     * LoginActivity sends {"email", "password"} and reads status, msg, force_logout and the
     * UserModel in data. ApiClient adds no Authorization header unless a user with a token is
     * already stored.
     */
    @POST("login")
    Call<UserResponseModel> getLoginResponse(@Body JsonObject jsonObject);

    @POST("register")
    Call<UserResponseModel> getRegisterResponse(@Body JsonObject jsonObject);

    @POST("forgotPassw")
    Call<BasicResponseModel> getForgotPasswResponse(@Body JsonObject jsonObject);

    @POST("changePassw")
    Call<ResetPasswResponseModel> getChangePasswResponse(@Body JsonObject jsonObject);

    @POST("updateUser")
    Call<UserResponseModel> getUpdateUserResponse(@Body JsonObject jsonObject);

    @POST("userById")
    Call<UserResponseModel> getUserByIdResponse(@Body JsonObject jsonObject);

    @POST("updateNotificationFlag")
    Call<BasicResponseModel> getUpdateNotificationFlagResponse(@Body JsonObject jsonObject);

    @POST("addFollowee")
    Call<BasicResponseModel> getAddFolloweeResponse(@Body JsonObject jsonObject);

    @POST("removeFollowee")
    Call<BasicResponseModel> getRemoveFolloweeResponse(@Body JsonObject jsonObject);

    @POST("fans")
    Call<UserListResponse> getFansResponse(@Body JsonObject jsonObject);

    @POST("followings")
    Call<UserListResponse> getFollowingsResponse(@Body JsonObject jsonObject);

    @POST("checkContactList")
    Call<CheckContactResponseModel> getCheckContactListResponse(@Body JsonObject jsonObject);

    /**
     * Unlike the other upload calls this one takes a JSON body rather than multipart, and its
     * method name has no "Response" suffix.
     */
    @POST("uploadGroupImage")
    Call<UploadGroupDpResponseModel> getUploadGroupImage(@Body JsonObject jsonObject);

    @POST("feed")
    Call<GetFeedResponseModel> getFeedResponse(@Body JsonObject jsonObject);

    @POST("deleteFeed")
    Call<BasicResponseModel> getDeleteFeedResponse(@Body JsonObject jsonObject);

    @POST("reportFeed")
    Call<BasicResponseModel> getReportFeedResponse(@Body JsonObject jsonObject);

    /**
     * ShareFeedActivity sends only {"feed_id": ...} and reads status, msg and force_logout from
     * the answer.
     */
    @POST("repostFeed")
    Call<BasicResponseModel> getRepostFeedResponse(@Body JsonObject jsonObject);

    /**
     * Path and method name both start with a lowercase l, as does the response class
     * likeUpdateStatusResponse.
     */
    @POST("likeUpdateStatus")
    Call<likeUpdateStatusResponse> getlikeUpdateStatusResponse(@Body JsonObject jsonObject);

    @POST("addFeedComment")
    Call<BasicResponseModel> getaddFeedCommentResponse(@Body JsonObject jsonObject);

    @POST("allFeedComment")
    Call<CommentResponseModel> getAllFeedCommentResponse(@Body JsonObject jsonObject);

    @POST("userNotificationList")
    Call<NotficationListModel> getUserNotificationListResponse(@Body JsonObject jsonObject);

    @POST("allVideoCategory")
    Call<GetAllVideoCategoryResponseModel> getAllVideoCategoryResponse(@Body JsonObject jsonObject);

    /**
     * title goes out as feed_caption and description as feed_title; file1 is the video, file2 its
     * png thumbnail.
     */
    @Multipart
    @POST("uploadFeed")
    Call<BasicResponseModel> getUploadFeedResponse(@Part("Service") String service,
                                                   @Part("feed_caption") String title,
                                                   @Part("feed_title") String description,
                                                   @Part("media_duration") String mediaDuration,
                                                   @Part("category_id") String categoryId,
                                                   @Part MultipartBody.Part file1,
                                                   @Part MultipartBody.Part file2);

    @Multipart
    @POST("sendMediaToUsers")
    Call<ChatMsgResponseModel> getSendMediaToUsers(@Part("to_user_id") int toUserId,
                                                   @Part("from_user_id") int fromUserId,
                                                   @Part("media_type") int mediaType,
                                                   @Part("message") String message,
                                                   @Part MultipartBody.Part mediaFile);

    /**
     * Same shape as sendMediaToUsers, with group_id in place of to_user_id and a group chat
     * message model as the answer.
     */
    @Multipart
    @POST("sendMedia")
    Call<GroupChatMsgResponseModel> getSendMedia(@Part("group_id") int groupId,
                                                 @Part("from_user_id") int fromUserId,
                                                 @Part("media_type") int mediaType,
                                                 @Part("message") String message,
                                                 @Part MultipartBody.Part mediaFile);
}
