package app.api;

import cn.com.obrafen.ziwu.bean.HomeDataBean;
import cn.com.obrafen.ziwu.bean.LivePlayBackBean;
import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.PreviewLiveBean;
import cn.com.obrafen.ziwu.bean.RTMTokenBean;
import cn.com.obrafen.ziwu.bean.UpLoadUserAvatarBean;
import cn.com.obrafen.ziwu.bean.UserFansBean;
import cn.com.obrafen.ziwu.bean.UserFocusAndFansBean;
import cn.com.obrafen.ziwu.bean.UserFocusBean;
import cn.com.obrafen.ziwu.bean.UserInterestBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import e.a.b0;

import h.j0;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit endpoints, all POST. Paths are relative to the base URL of whichever manager creates
 * the service. JSON calls take a prebuilt j0 body.
 */
public interface UserApi {

    @POST("api/user/mobileLogin")
    b0<BaseModel<LoginBean>> mobileLogin(@Body j0 body);

    @POST("api/user/sendRegSms")
    b0<BaseModel> sendRegSms(@Body j0 body);

    /**
     * Same path as modifyUserProfile, so both methods hit one endpoint.
     */
    @POST("api/user/modifyUserInfo")
    b0<BaseModel> modifyUserInfo(@Body j0 body);

    @POST("interests/interests/list")
    b0<BaseModel<List<UserInterestBean>>> fetchInterestList(@Body j0 body);

    @POST("interests/userinterests/setOrUpdateUserInterests")
    b0<BaseModel> setUserInterests(@Body j0 body);

    /**
     * Same paths as the follow calls in LiveChannelApi.
     */
    @POST("useraction/follow/createFollow")
    b0<BaseModel> createFollow(@Body j0 body);

    @POST("useraction/follow/cancelFollow")
    b0<BaseModel> cancelFollow(@Body j0 body);

    /**
     * Multipart: each map entry becomes one part, named by its key.
     */
    @POST("api/user/uploadAvatar/path/avatar")
    @Multipart
    b0<BaseModel<UpLoadUserAvatarBean>> uploadAvatar(@PartMap Map<String, j0> maps);

    /**
     * datatype=2 is fixed in the path and is not passed by callers.
     */
    @POST("sms/verifyforeignsms?datatype=2")
    b0<BaseModel> verifyForeignSms(@Body j0 body);

    @POST("useraction/user/getUserInfo")
    b0<BaseModel<UserFocusAndFansBean>> fetchUserInfo(@Body j0 body);

    @POST("useraction/follow/myFollowedList")
    b0<BaseModel<UserFocusBean>> fetchMyFollowedList(@Body j0 body);

    @POST("useraction/follow/otherFollowedList")
    b0<BaseModel<UserFansBean>> fetchFollowedList(@Body j0 body);

    @POST("useraction/follow/myFollowingList")
    b0<BaseModel<UserFansBean>> fetchMyFollowingList(@Body j0 body);

    @POST("useraction/follow/otherFollowingList")
    b0<BaseModel<UserFansBean>> fetchOtherFollowingList(@Body j0 body);

    /**
     * The response is parsed straight into BaseModel.ErrorBean, not wrapped in BaseModel.
     */
    @POST("api/userclose/closeaccount?datatype=2&type=android")
    b0<BaseModel.ErrorBean> closeAccount(@Body j0 body);

    @POST("api/user/getUserInfo")
    b0<BaseModel<LoginBean>> getUserInfo(@Body j0 body);

    @POST("api/user/modifyUserInfo")
    b0<BaseModel> modifyUserProfile(@Body j0 body);

    @POST("api/user/inviteUser")
    b0<BaseModel> inviteUser(@Body j0 body);

    @POST("live/channel/livelistchannel")
    b0<BaseModel<HomeDataBean>> fetchLiveList(@Body j0 body);

    @POST("live/channel/gonnalistchannel")
    b0<BaseModel<PreviewLiveBean>> fetchPreviewList(@Body j0 body);

    @POST("playback/backlist/index")
    b0<BaseModel<LivePlayBackBean>> fetchPlaybackList(@Body j0 body);

    @POST("live/channel/creatrtmtoken")
    b0<BaseModel<RTMTokenBean>> createRtmToken(@Body j0 body);

    /**
     * Both device headers are required on every call; LogoutHelper passes "1" for each.
     */
    @POST("sms/sendForeignSms?datatype=2")
    b0<BaseModel> sendForeignSms(@Header("X-SLATE-DEVICETYPE") String deviceType,
                                 @Header("X-SLATE-DEVICEID") String deviceId,
                                 @Body j0 body);
}
