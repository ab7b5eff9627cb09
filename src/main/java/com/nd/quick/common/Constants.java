/*
 * Holds app-wide constants: string keys for extras, broadcast actions and broadcast values, and
 * integer codes for requests, handler messages, file types and send action types. It also declares
 * a task state enum and a set of user icon drawables. The integer codes are unique only within
 * their own group, so the same number carries different meanings across groups. isLogcat, USERINFO
 * and the icons array are static but not final, so any code can change them at run time.
 */
package com.nd.quick.common;

import com.nd.android.anyshare.R;

public class Constants {
    /**
     * This flag is public and mutable, so a single assignment anywhere switches it for every
     * reader in the process.
     */
    public static boolean isLogcat = true;
    
    
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_SERVER_IP = "server_ip";
    public static final String EXTRA_SERVER_SID = "server_sid";
    public static final String EXTRA_ITEM_COMPLETED = "item_completed";
    public static final String EXTRA_PROGRESS_COMPLETED = "progress_completed";
    public static final String EXTRA_PROGRESS_TOTAL = "progress_total";
    public static final String EXTRA_IS_DONE = "is_done";
    public static final String EXTRA_PROGRESS = "Progress";
    public static final String EXTRA_ERROR_CODE = "Error_Code";
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_SERVICE_STATE = "service_state";
    public static final String BROADCAST_DEVICE_ID = "Bcast_device_id";
    public static final String BROADCAST_DEVICE_NAME = "Bcast_device_name";
    
    /**
     * Unlike the other action strings, this value repeats the constant's own name; action strings
     * are matched by exact equality, so the case and spelling of each value must stay as written.
     */
    public static final String BROADCAST_ACTION_SHARE_SERVICE_STATE_CHANGED = "BROADCAST_ACTION_SHARE_SERVICE_STATE_CHANGED";
    public static final String BROADCAST_ACTION_INVALIDATE = "Bcast_Action_Invalidate";
    public static final String BROADCAST_ACTION_TASK_PROGRESS_UPDATE = "Bcast_Action_Progress_Update";
    public static final String BROADCAST_ACTION_NEW_TASK = "Bcast_Action_New_Task";
    public static final String BROADCAST_ACTION_TASK_COMPLETED = "Bcast_Action_task_completed";
    public static final String BROADCAST_ACTION_SHOW_DIALOG = "Bcast_Action_Show_Dialog";
    public static final String BROADCAST_ACTION_RECEIVE_READY = "Bcast_Action_Receive_Ready";
    public static final String BROADCAST_ACTION_TASK_ERROR = "Bcast_Action_Task_Error";
    public static final String BROADCAST_ACTION_SERVICE_RESTART = "Bcast_Action_Service_Restart"; 
    public static final String BROADCAST_ACTION_HISTORY_RECV_TAB_NO_DATA = "Bcast_Action_History_Recv_Tab_No_Data";
    public static final String BROADCAST_ACTION_HISTORY_SEND_TAB_NO_DATA = "Bcast_Action_History_Send_Tab_No_Data";
    public static final String BROADCAST_ACTION_UPDATE_SEND_CONTENT = "Bcast_Action_Update_Send_Content";
    public static final String BROADCAST_ACTION_UPDATE_FINISH_ACTIVITY = "Bcast_Action_Update_Finish_Activity";
    public static final String BROADCAST_ACTION_SELECT_COUNT_CHANGE = "Bcast_Action_Select_Count_Change";
    
    public static final String BROADCAST_VALUE_SEND_SERVICE = "Bcast_Value_Send_Service";
    public static final String BROADCAST_VALUE_UID = "Bcast_Value_Uid";
    public static final String BROADCAST_VALUE_NAME = "Bcast_Value_Name";
    public static final String BROADCAST_VALUE_BOOLEAN_ADD = "Bcast_Value_Boolean_Add";
    public static final String BROADCAST_VALUE_BOOLEAN_SELECT_ALL = "Bcast_Value_Boolean_Select_All";
    
    /**
     * These three ints share the BROADCAST_VALUE_SEND_SERVICE prefix, and 32, 33 and 34 differ
     * from one another, so network-listener removal, user-listener addition and user-listener
     * removal can be told apart by value.
     */
    public static final int BROADCAST_VALUE_SEND_SERVICE_NETWORK_LISTENER_REMOVE = 32;
    public static final int BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_ADD = 33;
    public static final int BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_REMOVE = 34;
    
    /**
     * With a maximum of 100, a progress value reads directly as a percentage; for example, 37
     * means 37 percent.
     */
    public static final int DEFAULT_MAX_PROGRESS = 100;

    /**
     * The request codes are 1 to 5, 7 and 9, and each is distinct within this group, which keeps
     * them apart when they are compared against one another.
     */
    public static final int FROM_SENDCONTENT_TO_SENDACTIVITY = 1;
    public static final int FROM_SELECTEDFILE_TO_SENDACTIVITY = 2;
    public static final int SENDCONTENT_FOR_RESULT = 3;
    public static final int SELECTEDFILE_FOR_RESULT = 4;
    public static final int SELECTEDFILE_TO_SEND_FOR_RESULT = 5;
    public static final int INIT_CHOOSE_CONTENT_DATA = 7;
    public static final int SYS_PHOTO_GET_CONTENT = 9;
    
    /**
     * The message codes run from 1 to 6, with 5 declared ahead of 4; they overlap the request
     * codes above, so the two groups must not be mixed in one comparison.
     */
    public static final int RECEIVE_MSG_SHOW_WAITING_VIEW = 1;
    public static final int RECEIVE_MSG_SHOW_RECEIVED_USERS = 2;
    public static final int RECEIVE_MSG_SHOW_RECORDS_VIEW = 3;
    public static final int DISMISS_DATA_DIALOG = 5;
    public static final int UPDATE_DATA_STATE = 4;
    public static final int UPDATE_DATA_CLEAR_ALL_STATE = 6;

    public static String USERINFO = "userinfo.xml";
    /**
     * Declaration order sets each value's ordinal, from STEADY at 0 to OFFLINE at 8, so reordering
     * the values changes the results of ordinal() and compareTo.
     */
    public enum TaskState {
        STEADY, 
        READY, 
        CONNECTING, 
        CONNECTED, 
        EXECUTING, 
        COMPLETED, 
        CANCEL, 
        RESTART, 
        OFFLINE
    }
    
    /**
     * The file type codes run from 1 to 9, each distinct, with TXT at 2 declared after HTML at 3.
     */
    public final static int DIRECTORY = 1;
    public final static int HTML = 3;
    public final static int TXT = 2;
    public final static int VIDEO = 4;
    public final static int AUDIO = 5;
    public final static int IMAGE = 6;
    public final static int APK = 7;
    public final static int ZIP = 8;
    public final static int UNKNOW = 9; 

    /**
     * Send action types run from 0 to 6, with ALL at 0; SEND_ACTION_TYPE below is a string key,
     * not one of these codes.
     */
    public final static int SEND_ACTION_TYPE_ALL = 0;
    public final static int SEND_ACTION_TYPE_CONTRACT = 1;
    public final static int SEND_ACTION_TYPE_APPLICATION = 2;
    public final static int SEND_ACTION_TYPE_PICTURE = 3;
    public final static int SEND_ACTION_TYPE_MUSIC = 4;
    public final static int SEND_ACTION_TYPE_VIDEO = 5;
    public final static int SEND_ACTION_TYPE_FILE = 6;
    public final static String SEND_ACTION_TYPE = "intent_send_action_type";
    
    /**
     * The array holds four drawable ids, so valid indices are 0 to 3 and any other index throws
     * ArrayIndexOutOfBoundsException; both the array reference and its elements can be reassigned
     * from anywhere.
     */
    public static int[] icons = new int[] { R.drawable.anyshare_ic_user_icon_1,
            R.drawable.anyshare_ic_user_icon_2, R.drawable.anyshare_ic_user_icon_3,
            R.drawable.anyshare_ic_user_icon_4 };
}
