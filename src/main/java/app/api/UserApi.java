/*
 * Retrofit declarations for account login and SMS, profile and avatar edits, interests, follow
 * lists, live and preview listings, playback, and RTM token creation. Every method returns an
 * RxJava Observable. Most wrap a BaseModel with a typed payload, status-only calls use the raw
 * BaseModel, and closeAccount parses the reply directly as BaseModel.ErrorBean.
 */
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

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit endpoints, all POST. Paths are relative to the base URL of whichever manager creates
 * the service. JSON calls take a prebuilt RequestBody body.
 */
public interface UserApi {

    @POST("api/user/mobileLogin")
    Observable<BaseModel<LoginBean>> mobileLogin(@Body RequestBody body);

    @POST("api/user/sendRegSms")
    Observable<BaseModel> sendRegSms(@Body RequestBody body);

    /**
     * modifyUserProfile below posts to this same path, so the two methods reach one server action.
     */
    @POST("api/user/modifyUserInfo")
    Observable<BaseModel> modifyUserInfo(@Body RequestBody body);

    @POST("interests/interests/list")
    Observable<BaseModel<List<UserInterestBean>>> fetchInterestList(@Body RequestBody body);

    @POST("interests/userinterests/setOrUpdateUserInterests")
    Observable<BaseModel> setUserInterests(@Body RequestBody body);

    /**
     * The same paths are declared in LiveChannelApi.
     */
    @POST("useraction/follow/createFollow")
    Observable<BaseModel> createFollow(@Body RequestBody body);

    @POST("useraction/follow/cancelFollow")
    Observable<BaseModel> cancelFollow(@Body RequestBody body);

    /**
     * Sent as multipart: each map entry becomes one part named by its key.
     */
    @POST("api/user/uploadAvatar/path/avatar")
    @Multipart
    Observable<BaseModel<UpLoadUserAvatarBean>> uploadAvatar(@PartMap Map<String, RequestBody> maps);

    /**
     * The datatype=2 query is fixed in the path; LogoutHelper calls this through
     * AltRetrofitManager.
     */
    @POST("sms/verifyforeignsms?datatype=2")
    Observable<BaseModel> verifyForeignSms(@Body RequestBody body);

    @POST("useraction/user/getUserInfo")
    Observable<BaseModel<UserFocusAndFansBean>> fetchUserInfo(@Body RequestBody body);

    @POST("useraction/follow/myFollowedList")
    Observable<BaseModel<UserFocusBean>> fetchMyFollowedList(@Body RequestBody body);

    @POST("useraction/follow/otherFollowedList")
    Observable<BaseModel<UserFansBean>> fetchFollowedList(@Body RequestBody body);

    @POST("useraction/follow/myFollowingList")
    Observable<BaseModel<UserFansBean>> fetchMyFollowingList(@Body RequestBody body);

    @POST("useraction/follow/otherFollowingList")
    Observable<BaseModel<UserFansBean>> fetchOtherFollowingList(@Body RequestBody body);

    /**
     * The reply body itself is read as an ErrorBean, and LogoutHelper checks its code for 0.
     */
    @POST("api/userclose/closeaccount?datatype=2&type=android")
    Observable<BaseModel.ErrorBean> closeAccount(@Body RequestBody body);

    @POST("api/user/getUserInfo")
    Observable<BaseModel<LoginBean>> getUserInfo(@Body RequestBody body);

    @POST("api/user/modifyUserInfo")
    Observable<BaseModel> modifyUserProfile(@Body RequestBody body);

    @POST("api/user/inviteUser")
    Observable<BaseModel> inviteUser(@Body RequestBody body);

    @POST("live/channel/livelistchannel")
    Observable<BaseModel<HomeDataBean>> fetchLiveList(@Body RequestBody body);

    @POST("live/channel/gonnalistchannel")
    Observable<BaseModel<PreviewLiveBean>> fetchPreviewList(@Body RequestBody body);

    @POST("playback/backlist/index")
    Observable<BaseModel<LivePlayBackBean>> fetchPlaybackList(@Body RequestBody body);

    @POST("live/channel/creatrtmtoken")
    Observable<BaseModel<RTMTokenBean>> createRtmToken(@Body RequestBody body);

    /**
     * Each call must supply the two device headers alongside the JSON body; LogoutHelper passes
     * "1" for both.
     */
    @POST("sms/sendForeignSms?datatype=2")
    Observable<BaseModel> sendForeignSms(@Header("X-SLATE-DEVICETYPE") String deviceType,
                                 @Header("X-SLATE-DEVICEID") String deviceId,
                                 @Body RequestBody body);
}
