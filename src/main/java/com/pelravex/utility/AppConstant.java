/*
 * Central store of constants shared across the app: JSON field names, request-style names, date
 * and time patterns, preference and extra keys, and small fixed numbers. No logic runs here; other
 * classes such as SocketRequestHandler read these values to build payloads, so a changed value
 * changes the keys they emit. Nearly all members are static final compile-time constants, which
 * Java copies into the classes that read them, but two are plain static fields that any code can
 * reassign at run time. Several differently named constants hold the same text, such as "feed_id"
 * or "group_id", and therefore compare equal.
 */
package com.pelravex.utility;

/**
 * Has only static members; the implicit public constructor still allows instances, which carry no
 * state of their own.
 */
public class AppConstant {

    /**
     * Not final, so it is shared mutable state: a reassignment anywhere is seen by every later
     * reader, and it is not copied into callers at compile time.
     */
    public static String str_prefix_text = "+";

    public static final String model_device_name = "Mobile Device";
    /**
     * Off and on are encoded as 0 and 1 so the setting can be stored or sent where a number is
     * expected.
     */
    public static final int notification_off = 0;
    public static final int notification_on = 1;

    /**
     * Separate constants for one-to-one and group chat, both 100, so either can be changed without
     * touching the other.
     */
    public static final int HI_ChatConversationRecordLimit = 100;
    public static final int HI_GroupChatRecordLimit = 100;

    public static final String Key_country_code = "country_code";
    public static final String Key_mobile_numbers = "mobile_numbers";
    public static final String Key_telephone = "telephone";
    public static final String Key_email = "email";
    public static final String Key_password = "password";
    public static final String Key_status = "status";
    public static final String Key_page = "page";
    /**
     * Same text as HI_UserId; SocketRequestHandler uses both, and payloads built with either carry
     * an identical "user_id" key.
     */
    public static final String Key_user_id = "user_id";

    public static final String Key_msg_text = "msg_text";

    public static final String Key_first_name = "first_name";
    public static final String Key_last_name = "last_name";
    public static final String Key_google_image_url = "google_image_url";
    public static final String Key_user_photo = "user_photo";
    public static final String Key_dob = "dob";
    public static final String Key_gender = "gender";
    public static final String Key_social_id = "social_id";
    public static final String Key_social_type = "social_type";

    public static final String Key_old_password = "old_password";
    public static final String Key_new_password = "new_password";

    public static final String Key_feed_caption = "feed_caption";
    public static final String Key_feed_id = "feed_id";
    public static final String Key_chat_status = "chat_status";
    public static final String Key_feed_model = "feed_model";
    public static final String Key_chat_msg_model = "chat_msg_model";
    /**
     * getGroupChatDeliveredStatusJson sends its first argument under this key.
     */
    public static final String Key_chat_group_chat_id = "chat_group_chat_id";
    public static final String Key_chat_group_model = "chat_group_model";
    public static final String Key_group_chat_msg_model = "group_chat_msg_model";
    public static final String Key_qb_dialog_id = "qb_dialog_id";
    public static final String Key_group_users_list = "group_users_list";
    /**
     * These group keys are the ones the group builders in SocketRequestHandler emit: group_name,
     * group_image, created_by and group_id.
     */
    public static final String Key_group_name = "group_name";
    public static final String Key_group_image = "group_image";
    public static final String Key_created_by = "created_by";
    public static final String Key_group_id = "group_id";
    /**
     * The member list goes out under "users", so the emitted key does not match the constant's own
     * name.
     */
    public static final String Key_group_users = "users";

    public static final String Key_follower_user_id = "follower_user_id";
    public static final String Key_followee_id = "followee_id";
    public static final String Key_other_user_id = "other_user_id";
    public static final String Key_feed_title = "feed_title";
    public static final String Key_is_admin = "is_admin";
    public static final String Key_feed_comment = "feed_comment";
    public static final String Key_max_read_message_id = "max_read_message_id";
    public static final String Key_file1 = "file1";
    public static final String Key_file2 = "file2";
    public static final String Key_search_text = "search_text";

    public static final String Key_video_share_url = "video_share_url";
    public static final String Key_video_share_feed_id = "video_share_feed_id";
    public static final String Key_send_to_user_id = "send_to_user_id";

    public static final String Key_requested_user_id = "requested_user_id";
    public static final String Key_message_id = "message_id";
    /**
     * SocketRequestHandler sends the user id for group membership changes under this key.
     */
    public static final String Key_requesting_user_id = "requesting_user_id";
    public static final String Key_new_status = "new_status";

    /**
     * Paging keys for getGroupChatHistoryJson; one-to-one history uses HI_PageNo and HI_PageRecord
     * instead.
     */
    public static final String Key_page_number = "page_number";
    public static final String Key_page_size = "page_size";


    public static final String Key_device_token = "device_token";

    public static final String Key_Service = "Service";
    /**
     * The constant name is snake_case but the value is camelCase "unreadMessagesCountInGroup", and
     * only that value matters in any lookup made with it.
     */
    public static final String Key_unread_msg_count = "unreadMessagesCountInGroup";



    /**
     * Unlike the snake_case field keys, these values are capitalized words equal to the constant
     * name after the HI_ prefix, e.g. HI_SendMessage is "SendMessage".
     */
    public static final String HI_UnReadMsg = "UnReadMsg";
    public static final String HI_UserInfo = "UserInfo";
    public static final String HI_SendMessage = "SendMessage";
    public static final String HI_SetReadStatus = "SetReadStatus";
    public static final String HI_SetDeliveredStatus = "SetDeliveredStatus";
    public static final String HI_SetReadStatusUptoMessageId = "SetReadStatusUptoMessageId";
    public static final String HI_GetAllUsers = "GetAllUsers";
    public static final String HI_GetChatUsers = "GetChatUsers";
    public static final String HI_GetChatHistory = "GetChatHistory";
    public static final String HI_DeleteChatDialog = "DeleteChatDialog";
    public static final String HI_DeleteChat = "DeleteChat";
    public static final String HI_GetUnReadMsg = "GetUnReadMsg";
    public static final String HI_GetUnReadMsgCnt = "GetUnReadMsgCnt";
    public static final String HI_UpdateUnreadMessage = "UpdateUnreadMessage";
    public static final String HI_GetData = "GetData";
    public static final String HI_MultiMediaChat = "MultiMediaChat";
    public static final String HI_CreateChatGroup = "CreateChatGroup";
    public static final String HI_SendMessageToGroup = "SendMessageToGroup";
    public static final String HI_SendMessageToGroups = "SendMessageToGroups";
    public static final String HI_GetGroupMessage = "GetGroupMessage";

    public static final String HI_AddUsersToGroup = "AddUsersToGroup";
    public static final String HI_RemoveUsersFromGroup = "RemoveUsersFromGroup";
    public static final String HI_GetGroupDetails = "GetGroupDetails";

    public static final String HI_UpdateGroup = "UpdateGroup";

    public static final String HI_GetUserGroups = "GetUserGroups";

    public static final String HI_SendDataToOnlineUsers = "SendDataToOnlineUsers";

    public static final String HI_GetMessage = "GetMessage";
    public static final String HI_GetMessageReadStatus = "GetMessageReadStatus";
    public static final String HI_GetMessageDeliveredStatus = "GetMessageDeliveredStatus";

    public static final String HI_GetGroupMessageStatus = "GetGroupMessageStatus";

    public static final String HI_DeleteGroupMessage = "DeleteGroupMessage";

    public static final String HI_GetMessageDel_user_id = "GetMessageDel_user_id";

    public static final String HI_GetLastMessage = "GetLastMessage";
    public static final String HI_GetMessageToSenderDetails = "GetMessageToSenderDetails";
    public static final String HI_OnlineUserDetails = "OnlineUserDetails";
    public static final String HI_OnlineStatus = "OnlineStatus";

    /**
     * Same text as Key_group_id, so either constant names the same field.
     */
    public static final String HI_GroupId = "group_id";

    public static final String HI_ChatId = "chat_id";

    public static final String HI_UserId = "user_id";
    public static final String HI_FirstName = "first_name";
    /**
     * HI_ToUserId and VKZ_to_user_id share "to_user_id"; HI_To_users below is the separate
     * "to_users" key that getMultimediaChatJson fills with a string.
     */
    public static final String HI_ToUserId = "to_user_id";
    public static final String HI_FromUserId = "from_user_id";
    public static final String HI_To_users = "to_users";

    /**
     * Three array keys: group_ids for getSendFeedToGroupJson, and to_group_ids with to_user_ids
     * for getSendDataToOnlineUsersJson.
     */
    public static final String HI_GroupIds = "group_ids";

    public static final String HI_ToGroupIds = "to_group_ids";

    public static final String HI_ToUserIds = "to_user_ids";
    public static final String HI_Media_Type = "media_type";
    public static final String HI_Message = "message";
    public static final String HI_MediaFile = "mediaFile";

    public static final String HI_Payload = "payload";
    /**
     * PageNo and PageRecord are capitalized unlike almost every other key here; JSON keys compare
     * case-sensitively, so "pageNo" would be a different field.
     */
    public static final String HI_PageNo = "PageNo";
    public static final String HI_PageRecord = "PageRecord";
    public static final String HI_GetGroupMessagesPage = "GetGroupMessagesPage";


    /**
     * In Java date-pattern syntax T and Z are quoted, so both are literal characters and Z does
     * not parse a zone, leaving the time zone to the formatter's own setting.
     */
    public static final String HI_NewDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Seconds precision with a space separator; HI_DateFormat and HI_HourMinutesSecondTimeFormat
     * are exactly its date and time halves.
     */
    public static final String HI_DateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String HI_DateFormat = "yyyy-MM-dd";
    public static final String HI_HourMinutesSecondTimeFormat = "HH:mm:ss";
    /**
     * hh is the 12-hour field and a the AM/PM marker, so 13:05 renders as 01:05 PM here, while
     * HI_24HourTimeFormat gives 13:05.
     */
    public static final String HI_ConvertTimeFormat = "hh:mm a";
    public static final String HI_24HourTimeFormat = "HH:mm";
    public static final String HI_ConvertDateFormat = "dd/MM/yyyy";
    /**
     * MMM is the abbreviated month name, so its text depends on the formatter's locale, unlike the
     * all-numeric dd/MM/yyyy pattern.
     */
    public static final String HI_ConvertDateFormat_DD_MMM_YYYY = "dd MMM yyyy";
    /**
     * Only letters are pattern fields, so the spaces and bar pass through unchanged between the
     * day/month/year part and the 12-hour time.
     */
    public static final String HI_DateTimeHourFormat = "dd/MM/yyyy | hh:mm a";

    public static final String New_Follow = "New_Follow";
    public static final String New_Like = "New_Like";
    public static final String New_Comment = "New_Comment";
    public static final String New_Message = "New_Message";

    public static final String VideoShareFeed = "VideoShareFeed";
    public static final String New_Video = "New_Video";


    /**
     * Plain static, not final, so its value can change at run time and every reader sees the
     * change.
     */
    public static int VZ_MAX_VIDEO_SIZE = 50;

    //  camera
    public static final String aspect_ratio_1_1 = "1:1";
    /**
     * Width:height text, so "9:16" describes a frame taller than wide and "16:9" one wider than
     * tall.
     */
    public static final String aspect_ratio_4_5 = "4:5";
    public static final String aspect_ratio_9_16 = "9:16";
    public static final String aspect_ratio_16_9 = "16:9";

    //  voice record
    public static final String RECORDINGS_FILE_PREFIX = "voice_";
    public static final String RECORDINGS_DIRECTORY = "VoiceNotes";
    /**
     * The extension constants include the leading dot, so they append directly: "voice_" + "1" +
     * ".wav" yields "voice_1.wav".
     */
    public static final String FORMAT_WAV = ".wav";
    public static final String mp4 = ".mp4";
    //      notification media video

    public static final String notification_channel_id = "my_channel_VZK_01";
    public static final String notification_channel_name = "Channel_Id";

    public static final String fcm_device_token = "fcm_device_token";
    public static final String fromNotification = "fromNotification";

    //      Edit profile
    public static final String dislike = "dislike";
    public static final String like = "like";

    //          change Password
    public static final int passw_min_length = 6;

    //  qr code
    public static final String avtarURL = "avtarURL";
    public static final String fromHomeScreen = "fromHomeScreen";

    // persistence pref
    public static final String PREFERENCE_NAME = "PREFERENCE_NAME";
    /**
     * These preference key values are distinct from each other, so as entries in one store they
     * cannot overwrite one another.
     */
    public static final String PP_secrets = "secrets";
    public static final String PP_google = "google";
    public static final String PP_fb = "fb";
    public static final String PP_lang_code = "lang_code";

    public static final String PP_video_uri = "video_uri";
    public static final String PP_video_uri_path = "video_uri_path";
    public static final String PP_video_uri_time = "video_uri_time";

    /**
     * The "chat_dialog_" prefix keeps these distinct from the plain first_name and last_name keys
     * held by Key_, HI_ and VKZ_ constants.
     */
    public static final String VZ_chat_dialog_first_name = "chat_dialog_first_name";
    public static final String VZ_chat_dialog_last_name = "chat_dialog_last_name";
    public static final String VZ_chat_dialog_to_user_id = "chat_dialog_to_user_id";
    public static final String VZ_chat_dialog_to_user_profile = "chat_dialog_to_user_profile";

    public static final String fromOtherProfile = "fromOtherProfile";
    public static final String PP_other_user_id = "other_user_id";
    // video display grid
    public static final int PP_progress_threshold = 2;
    public static final String PP_feed_id = "feed_id";
    public static final String PP_feed_item = "feed_item";
    public static final int PP_GRID_SPAN = 1;
    public static final boolean PP_addLoadingRow = true;

    // socket variables
    public static final String HI_SetGroupChatDeliveryStatusForReceiver = "SetGroupChatDeliveryStatusForReceiver";

    public static final String HI_res = "res";
    public static final String HI_data = "data";
    public static final String HI_msg = "msg";
    public static final String HI_socket_connected = "socket_connected";
    public static final String HI_socket_disconnected = "socket_disconnected";
    public static final String HI_online_user_status = "online_user_status";
    /**
     * Same text as Key_feed_id, PP_feed_id and VKZ_feed_id; getMultimediaChatJson and
     * getSendFeedToGroupJson send feed ids under it.
     */
    public static final String HI_feed_id = "feed_id";
    public static final String HI_groups = "groups";

    public static final String HI_group = "group";
    public static final String HI_messages_page = "messages_page";

    public static final String PP_USER_MAP = "USER_MAP";
    public static final String PP_USER_GOOGLE_SIGNIN = "USER_GOOGLE_SIGNIN";
    public static final String PP_USER_GOOGLE_PROFILE_URL = "USER_GOOGLE_PROFILE_URL";
    /**
     * getMultimediaChatJson fills both keys, while getSendFeedToGroupJson sends only video_title.
     */
    public static final String HI_video_title = "video_title";
    public static final String HI_video_comment = "video_comment";

    public static final int num_of_category_column = 3;

    public static final String VKZ_user_profile_photo = "user_profile_photo";
    /**
     * VKZ_to_user_id and VKZ_chat_id hold the same text as HI_ToUserId and HI_ChatId, so values
     * written under either name meet under one key.
     */
    public static final String VKZ_to_user_id = "to_user_id";
    public static final String VKZ_chat_id = "chat_id";

    public static final String VKZ_feed_caption_text = "feed_caption_text";

    public static final String VKZ_first_name = "first_name";
    public static final String VKZ_last_name = "last_name";
    public static final String VKZ_feed_caption = "feed_caption";

    public static final String VKZ_feed_id = "feed_id";

    /**
     * VKZ_payload equals HI_Payload, so the key getSendDataToOnlineUsersJson writes is also
     * reachable through this name.
     */
    public static final String VKZ_payload = "payload";
    public static final String VKZ_body = "body";
    public static final String VKZ_type = "type";
    public static final String VKZ_title = "title";
    public static final String VKZ_category_id = "category_id";

    /**
     * Singular "to_group_id", a different key from the "to_group_ids" array key of HI_ToGroupIds.
     */
    public static final String VKZ_to_group_id = "to_group_id";

    /**
     * Two-letter ISO 639-1 codes, the form Java's Locale accepts for a language.
     */
    public static final String eng_lang = "en";
    public static final String french_lang = "fr";
}
