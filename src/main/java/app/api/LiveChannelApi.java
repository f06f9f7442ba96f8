/*
 * Retrofit declarations for the live-channel lifecycle: creating a channel, refreshing its tokens,
 * renaming it, joining it, sending the channel SMS messages and closing it. The same interface
 * also covers follow and user-info calls under the useraction path. Each method returns an RxJava
 * Observable of BaseModel. Calls that only report status use the raw BaseModel, and the others
 * carry a typed payload.
 */
package app.api;

import cn.com.obrafen.ziwu.bean.CreateLiveBean;
import cn.com.obrafen.ziwu.bean.JoinChannelBean;
import cn.com.obrafen.ziwu.bean.OtherUserJoinChannelBean;
import cn.com.obrafen.ziwu.bean.RTCTokenBean;
import cn.com.obrafen.ziwu.bean.UserFansInfoBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Live-channel endpoints, all POST with a prebuilt RequestBody body.
 */
public interface LiveChannelApi {

    /**
     * The reply's payload is a CreateLiveBean describing the new channel.
     */
    @POST("live/channel/addchannel")
    Observable<BaseModel<CreateLiveBean>> addChannel(@Body RequestBody body);

    @POST("live/channel/createchannelsms")
    Observable<BaseModel> createChannelSms(@Body RequestBody body);

    /**
     * RTC and RTM token refreshes use separate paths but both parse their payload as RTCTokenBean.
     */
    @POST("live/channel/updatertctoken")
    Observable<BaseModel<RTCTokenBean>> updateRtcToken(@Body RequestBody body);

    @POST("live/channel/updatertmtoken")
    Observable<BaseModel<RTCTokenBean>> updateRtmToken(@Body RequestBody body);

    @POST("live/channel/updateChannelName")
    Observable<BaseModel> updateChannelName(@Body RequestBody body);

    @POST("live/channel/joinchannelsms")
    Observable<BaseModel> joinChannelSms(@Body RequestBody body);

    /**
     * LiveChannelHelper.joinChannel reads the token and channel id from this JoinChannelBean
     * payload.
     */
    @POST("live/channel/joinchannel")
    Observable<BaseModel<JoinChannelBean>> joinChannel(@Body RequestBody body);

    @POST("useraction/follow/otherFriendList")
    Observable<BaseModel<OtherUserJoinChannelBean>> fetchOtherFriendList(@Body RequestBody body);

    @POST("useraction/user/getOtherUserInfo")
    Observable<BaseModel<UserFansInfoBean>> fetchOtherUserInfo(@Body RequestBody body);

    /**
     * The same follow paths are also declared in UserApi, so either interface reaches the same
     * server action.
     */
    @POST("useraction/follow/createFollow")
    Observable<BaseModel> createFollow(@Body RequestBody body);

    @POST("useraction/follow/cancelFollow")
    Observable<BaseModel> cancelFollow(@Body RequestBody body);

    @POST("live/channel/closechannel")
    Observable<BaseModel> closeChannel(@Body RequestBody body);
}
