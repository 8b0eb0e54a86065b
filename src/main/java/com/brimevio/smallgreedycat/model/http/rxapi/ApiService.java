/*
 * Declares the app's HTTP API as a Retrofit service interface: each method is bound to one
 * relative endpoint and returns an RxJava Observable that emits the decoded response body. Most
 * calls are form-encoded POSTs whose @Field names become the body keys; four use GET, three with a
 * caller-built @QueryMap and one with no parameters. Most calls also carry a juid field, which the
 * login calls return inside a JuidBean, so a login call has to come first. Paged lists take
 * pageNum and pageSize as strings and come back wrapped as Page_SC of PageBean of the item type.
 */
package com.brimevio.smallgreedycat.model.http.rxapi;

import com.brimevio.smallgreedycat.model.entity.CheckWechat_SC;
import com.brimevio.smallgreedycat.model.entity.SearchHot_SC;
import com.brimevio.smallgreedycat.model.http.response.AddApprove_SC;
import com.brimevio.smallgreedycat.model.http.response.AddCoupons_SC;
import com.brimevio.smallgreedycat.model.http.response.AddressBookBean;
import com.brimevio.smallgreedycat.model.http.response.AliAppPayInfo;
import com.brimevio.smallgreedycat.model.http.response.ArchiveInfoBean;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.BlubUserListBean;
import com.brimevio.smallgreedycat.model.http.response.BusinessBean;
import com.brimevio.smallgreedycat.model.http.response.ClubBean;
import com.brimevio.smallgreedycat.model.http.response.CuisineBean;
import com.brimevio.smallgreedycat.model.http.response.DelicacyBean;
import com.brimevio.smallgreedycat.model.http.response.DelicacyDetailBean;
import com.brimevio.smallgreedycat.model.http.response.DelicacyListBean;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.http.response.FoodStarBean;
import com.brimevio.smallgreedycat.model.http.response.GoldListBean;
import com.brimevio.smallgreedycat.model.http.response.GoodsListBean;
import com.brimevio.smallgreedycat.model.http.response.GourmetAssistant;
import com.brimevio.smallgreedycat.model.http.response.GroupBean;
import com.brimevio.smallgreedycat.model.http.response.GroupInfoBean;
import com.brimevio.smallgreedycat.model.http.response.HealthDetailBean;
import com.brimevio.smallgreedycat.model.http.response.HealthListBean;
import com.brimevio.smallgreedycat.model.http.response.HealthTypeBean;
import com.brimevio.smallgreedycat.model.http.response.JoinBlub_SC;
import com.brimevio.smallgreedycat.model.http.response.JoinGroupAli;
import com.brimevio.smallgreedycat.model.http.response.JoinGroupWechat;
import com.brimevio.smallgreedycat.model.http.response.JuidBean;
import com.brimevio.smallgreedycat.model.http.response.LabelBean;
import com.brimevio.smallgreedycat.model.http.response.MyAddressBean;
import com.brimevio.smallgreedycat.model.http.response.MyCouponsAndGoldInfo_SC;
import com.brimevio.smallgreedycat.model.http.response.MyFriends;
import com.brimevio.smallgreedycat.model.http.response.MyGoodsOrderBean;
import com.brimevio.smallgreedycat.model.http.response.MyGroupBean;
import com.brimevio.smallgreedycat.model.http.response.MyGroupBeanBase;
import com.brimevio.smallgreedycat.model.http.response.MyGrouponBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.RecommendFriendBean;
import com.brimevio.smallgreedycat.model.http.response.RongyunToken_SC;
import com.brimevio.smallgreedycat.model.http.response.ShareUrl_SC;
import com.brimevio.smallgreedycat.model.http.response.SmsCode_SC;
import com.brimevio.smallgreedycat.model.http.response.SystemMsg;
import com.brimevio.smallgreedycat.model.http.response.TokenBean;
import com.brimevio.smallgreedycat.model.http.response.UserInfo_SC;
import com.brimevio.smallgreedycat.model.http.response.UserSetInfo;
import com.brimevio.smallgreedycat.model.http.response.WechatAppPay_SC;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation at run time from these annotations, and each path resolves
 * against the base URL of the Retrofit instance that creates it. Every parameter is a String, so
 * callers format numbers, flags and id lists as text themselves. Where two methods share one
 * endpoint, Java tells them apart by their parameter lists and Retrofit decodes each reply into
 * that method's own declared response type.
 */
public interface ApiService {
    //用户登录相关
    /*手机号登录成功后返回juid*/
    @FormUrlEncoded
    @POST("phoneLogin")
    Observable<JuidBean> phoneLogin(@Field("account") String account, @Field("password") String password);
    /*手机号注册成功后返回提示*/
    @FormUrlEncoded
    @POST("phoneRegister")
    Observable<BaseResponse> phoneRegister(@Field("account") String account, @Field("password") String password,
                                           @Field("smsCode") String smsCode, @Field("smsSessionId") String smsSessionId);
    /*忘记密码*/
    @FormUrlEncoded
    @POST("forgetPwd")
    Observable<BaseResponse> forgetPwd(@Field("account") String account, @Field("password") String password,
                                       @Field("smsCode") String smsCode, @Field("smsSessionId") String smsSessionId);
    /*第一次微信登录*/
    @FormUrlEncoded
    @POST("weixinFirstLogin")
    Observable<JuidBean> weixinFirstLogin(@Field("openid") String openid, @Field("username") String username,
                                          @Field("userimg") String userimg, @Field("account") String account,
                                          @Field("smsCode") String smsCode, @Field("smsSessionId") String smsSessionId);
    /*微信登录*/
    @FormUrlEncoded
    @POST("weixinLogin")
    Observable<JuidBean> weixinLogin(@Field("openid") String openid);
    /*发送短信验证码*/
    @FormUrlEncoded
    @POST("getSmsCode")
    Observable<SmsCode_SC> getSmsCode(@Field("mobile") String account, @Field("type") String type);


    /*菜谱列表*/
    @GET("getAllCookbookList")
    Observable<Page_SC<PageBean<DelicacyBean>>> getAllCookbookList(@QueryMap Map<String, String> options);
    //食物相关接口

    /**
     * 精品食书列表:得到所有的美食列表
     *
     */
    @FormUrlEncoded
    @POST("getAllDelicacyList")
    Observable<Page_SC<PageBean<DelicacyListBean>>> getAllDelicacyList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * 我的食书列表
     *
     */
    @FormUrlEncoded
    @POST("getMyDelicacyList")
    Observable<Page_SC<PageBean<DelicacyListBean>>> getMyDelicacyList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * 他人主页食书列表
     *
     */
    @FormUrlEncoded
    @POST("getUserDelicacyList")
    Observable<Page_SC<PageBean<DelicacyListBean>>> getUserDelicacyList(@Field("userId") String userId, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * 美食号标签列表
     *
     */
    @FormUrlEncoded
    @POST("getLabelList")
    Observable<Page_SC<PageBean<LabelBean>>> getLabelList( @Field("pageNum") String pageNum, @Field("pageSize") String pageSize );

    /**
     * 美食号列表
     *
     */
    @FormUrlEncoded
    @POST("getCuisineList")
    Observable<Page_SC<PageBean<CuisineBean>>> getCuisineList( @Field("pageNum") String pageNum, @Field("pageSize") String pageSize );

    /**
     * 食书详情
     */
    @FormUrlEncoded
    @POST("getDelicacyInfo")
    Observable<Page_SC<DelicacyDetailBean>> getDelicacyInfo(@Field("juid") String juid, @Field("delicacyId") String delicacyId);

    /**
     * 删除食书
     *
     */
    @FormUrlEncoded
    @POST("deleteDelicacy")
    Observable<BaseResponse> deleteDelicacy(@Field("juid") String juid, @Field("delicacyIds") String delicacyIds);



    //添加食书
    @FormUrlEncoded
    @POST("addDelicacy")
    Observable<AddCoupons_SC> addDelicacyNormal(@Field("juid") String juid, @Field("delicacyDesc") String delicacyDesc,
                                      @Field("province") String province, @Field("city") String city, @Field("county") String county,
                                      @Field("addr") String addr, @Field("labels") String labels, @Query("imgs") String[] imgs, @Field("type") String type);

    //添加隅查券和美食团的餐见
    @FormUrlEncoded
    @POST("addDelicacy")
    Observable<AddCoupons_SC> addDelicacy(@Field("juid") String juid, @Field("delicacyDesc") String delicacyDesc,
                                      @Field("province") String province, @Field("city") String city, @Field("county") String county,
                                      @Field("addr") String addr, @Field("labels") String labels, @Field("busName") String busName,
                                      @Field("busDesc") String busDesc, @Field("busImg") String busImg, @Field("couponsId1") String couponsId1,
                                      @Field("couponsId2") String couponsId2, @Field("type") String type);


    //我的相关接口

    /**
     * 获取我关注的好吃星人列表
     *
     */

    @FormUrlEncoded
    @POST("getFollowMyList")
    Observable<Page_SC<PageBean<MyFriends>>> getFollowMyList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * 好友列表
     *
     */

    @FormUrlEncoded
    @POST("getMyFollowList")
    Observable<Page_SC<PageBean<MyFriends>>> getMyFollowList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * 互相关注的好友列表
     *
     */
    @FormUrlEncoded
    @POST("getMutualFollowList")
    Observable<Page_SC<PageBean<MyFriends>>> getMutualFollowList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * 分页查询评论列表
     *
     */

    @FormUrlEncoded
    @POST("getRemarkList")
    Observable<Page_SC<PageBean<FoodCircleCommentBean>>> getRemarkList(@Field("juid") String juid, @Field("themeId") String themeId, @Field("remarkType") String remarkType, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * 获取好吃星人列表
     */
    @FormUrlEncoded
    @POST("getEatTalentList")
    Observable<Page_SC<PageBean<FoodStarBean>>> getEatTalentList(@Field("juid") String juid, @Field("usernameLike") String usernameLike, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Takes the same four fields as getEatTalentList, including the usernameLike name filter, and
     * returns the same FoodStarBean pages. It posts to a different endpoint, so the two calls can
     * return different sets of users.
     */
    @FormUrlEncoded
    @POST("getTalentList")
    Observable<Page_SC<PageBean<FoodStarBean>>> getTalentList(@Field("juid") String juid, @Field("usernameLike") String usernameLike, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * 获取我的美食小助手列表:
     *
     */

    @FormUrlEncoded
    @POST("getGourmetAssistantList")
    Observable<Page_SC<PageBean<GourmetAssistant>>> getGourmetAssistantList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * 我的优惠券-商家请求列表：
     *
     */
    @FormUrlEncoded
    @POST("getMerchantsCouponsList")
    Observable<Page_SC<PageBean<MyGrouponBean>>> getMerchantsCouponsList(@Field("userId") String userId,@Field("pageNum") String pageNum,@Field("pageSize") String pageSize);

    /**
     * 我的优惠券列表
     *
     */
    @FormUrlEncoded
    @POST("getMyCouponsList")
    Observable<Page_SC<PageBean<MyGrouponBean>>> getMyCouponsList(@Field("juid") String juid,@Field("pageNum") String pageNum,@Field("pageSize") String pageSize);

    /**
     * 我的优惠券-已领取列表
     *
     */
    @FormUrlEncoded
    @POST("getMyReceiveCouponsList")
    Observable<Page_SC<PageBean<MyGrouponBean>>> getMyReceiveCouponsList(@Field("juid") String juid,@Field("pageNum") String pageNum,@Field("pageSize") String pageSize);
    /**
     * 我的优惠券-已过期
     *
     */
    @FormUrlEncoded
    @POST("getMyOverdueCouponsList")
    Observable<Page_SC<PageBean<MyGrouponBean>>> getMyOverdueCouponsList(@Field("juid") String juid,@Field("pageNum") String pageNum,@Field("pageSize") String pageSize);
    //我的优惠券和金币信息
    @FormUrlEncoded
    @POST("getMyCouponsAndGoldInfo")
    Observable<MyCouponsAndGoldInfo_SC> getMyCouponsAndGoldInfo(@Field("juid") String juid);

    //美食团我参与的相关接口

    /**
     *我参与的美食团列表
     *
     */
    @FormUrlEncoded
    @POST("getMyGroupList")
    Observable<Page_SC<PageBean<MyGroupBean>>> getMyGroupList(@Field("juid") String juid, @Field("selectType") String selectType, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    //我的历史美食团
    @FormUrlEncoded
    @POST("getMyHistoryGroupList")
    Observable<Page_SC<PageBean<MyGroupBeanBase>>> getMyHistoryGroupList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    //关注好吃星人

    @FormUrlEncoded
    @POST("addFollow")
    Observable<BaseResponse> addFollow(@Field("juid") String juid, @Field("objectId") String objectId);
    //取消关注好吃星人

    @FormUrlEncoded
    @POST("cancelFollow")
    Observable<BaseResponse> cancelFollow(@Field("juid") String juid, @Field("approveIds") String approveIds);
    //杯酒大会
    @FormUrlEncoded
    @POST("getAllClubList")
    Observable<Page_SC<PageBean<ClubBean>>> getAllClubList(@Field("juid") String juid,@Field("clubNameLike") String clubNameLike, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Joins the club given by clubId for the user in juid. The reply is a JoinBlub_SC, the same
     * type that signOutBlub returns, so callers can handle joining and leaving with one handler.
     */
    @FormUrlEncoded
    @POST("joinBlub")
    Observable<JoinBlub_SC> joinBlub(@Field("juid") String juid, @Field("clubId") String clubId );
    /**
     * Pages through the user's saved delivery addresses. The MyAddressBean items come from here,
     * and updateAddrs and deleteAddrs then act on them by id.
     */
    @FormUrlEncoded
    @POST("getMyAddrsList")
    Observable<Page_SC<PageBean<MyAddressBean>>> getMyAddrsList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * Creates an address from the same field set that updateAddrs sends, but without an addrId,
     * because the server assigns the id. isDefault is sent as text, and the reply body is a plain
     * string wrapped in Page_SC.
     */
    @FormUrlEncoded
    @POST("addAddrs")
    Observable<Page_SC<String>> addAddrs(@Field("juid") String juid, @Field("addressee") String addressee, @Field("phone") String phone, @Field("province") String province, @Field("city") String city, @Field("county") String county, @Field("addr") String addr, @Field("isDefault") String isDefault);

    /**
     * Sends every address field again together with addrId, which picks the record to overwrite.
     * The full field set goes on each call, so a field left null in the call is simply dropped
     * from the form body rather than kept from the old record.
     */
    @FormUrlEncoded
    @POST("updateAddrs")
    Observable<Page_SC<String>> updateAddrs(@Field("juid") String juid, @Field("addrId") String addrId, @Field("addressee") String addressee, @Field("phone") String phone, @Field("province") String province, @Field("city") String city, @Field("county") String county, @Field("addr") String addr, @Field("isDefault") String isDefault);

    /**
     * All the ids to remove travel in the single addrIds field. How several ids are joined into
     * that string is up to the caller, and it must match what the server splits on.
     */
    @FormUrlEncoded
    @POST("deleteAddrs")
    Observable<Page_SC<String>> deleteAddrs(@Field("juid") String juid, @Field("addrIds") String addrIds);

    /**
     * 获取商家信息
     *
     */

    @FormUrlEncoded
    @POST("getBusinessInfo")
    Observable<Page_SC<BusinessBean>> getBusinessInfo(@Field("busId") String busId);

    /**
     * 修改商家信息
     *
     */
    @FormUrlEncoded
    @POST("updateBusiness")
    Observable<Page_SC<String>> updateBusiness(@Field("juid") String juid, @Field("busId") String busId, @Field("busName") String busName, @Field("busProvince") String busProvince, @Field("busCity") String busCity, @Field("busCounty") String busCounty, @Field("busAddr") String busAddr, @Field("busContacts") String busContacts, @Field("busPhone") String busPhone, @Field("busImg") String busImg, @Field("busCert") String busCert);

    /**
     *我的商家列表
     *
     */

    @FormUrlEncoded
    @POST("getMyBusinessList")
    Observable<Page_SC<PageBean<BusinessBean>>> getMyBusinessList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * 查询帖子详情
     *
     */

    @FormUrlEncoded
    @POST("getArchiveInfo")
    Observable<Page_SC<ArchiveInfoBean>> getArchiveInfo(@Field("archiveId") String archiveId);
    /**
     * Lists health articles of one archiveType for the user, page by page. The search variant
     * below returns the same HealthListBean items but filters by title instead of by type.
     */
    @FormUrlEncoded
    @POST("getHealthList")
    Observable<Page_SC<PageBean<HealthListBean>>> getHealthList(@Field("juid") String juid, @Field("archiveType") String archiveType,@Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Matches health articles whose title contains archiveTitleLike. Its paging fields work the
     * same way as in getHealthList, so one list adapter can show the results of both calls.
     */
    @FormUrlEncoded
    @POST("getHealthQueryList")
    Observable<Page_SC<PageBean<HealthListBean>>> getHealthQueryList(@Field("juid") String juid, @Field("archiveTitleLike") String archiveTitleLike, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * 健康测试内容接口
     *
     */

    @FormUrlEncoded
    @POST("getHealthTypeList ")
    Observable<Page_SC<PageBean<HealthTypeBean>>> getHealthTypeList(@Field("pageNum") String pageNum, @Field("pageSize") String pageSize);


    /**
     * 健康详情
     *
     */

    @FormUrlEncoded
    @POST("getHealthInfo")
    Observable<Page_SC<HealthDetailBean>> getHealthInfo(@Field("juid") String juid, @Field("archiveId") String archiveId);
    /**
     * 好友推荐
     *
     */

    @FormUrlEncoded
    @POST("getRecommendingList")
    Observable<Page_SC<PageBean<RecommendFriendBean>>> getRecommendingList(@Field("juid") String juid, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Pages through the members of the club given by clubId. The juid field identifies the user
     * who is asking, not the club being listed.
     */
    @FormUrlEncoded
    @POST("getBlubUserList")
    Observable<Page_SC<PageBean<BlubUserListBean>>> getBlubUserList(@Field("juid") String juid,@Field("clubId") String clubId, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Leaving a club is keyed by clubUserId, a membership id, and not by the clubId that joinBlub
     * sends. The caller therefore needs that membership id before it can make this call.
     */
    @FormUrlEncoded
    @POST("signOutBlub")
    Observable<JoinBlub_SC> signOutBlub(@Field("juid") String juid,@Field("clubUserId") String clubUserId);
    /**
     * Fetches a TokenBean for the user identified by juid. The token is wrapped in Page_SC like
     * the other single-object replies here.
     */
    @FormUrlEncoded
    @POST("getQiNiuToken")
    Observable<Page_SC<TokenBean>> getQiNiuToken(@Field("juid") String juid);
    /**
     * Unlike getUserSetInfo below, the reply type UserInfo_SC is returned directly and is not
     * wrapped in Page_SC.
     */
    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<UserInfo_SC> getUserInfo(@Field("juid") String juid);
    //用户设置
    @FormUrlEncoded
    @POST("getUserSetInfo")
    Observable<Page_SC<UserSetInfo>> getUserSetInfo(@Field("juid") String juid);

    //修改用户信息
    @GET("updateUser")
    Observable<BaseResponse> updateUser(@QueryMap Map<String, String> options);

    /**
     * Searches goods by a title substring. No juid is sent, so the same listing comes back whoever
     * is logged in.
     */
    @FormUrlEncoded
    @POST("getGoodsList")
    Observable<Page_SC<PageBean<GoodsListBean>>> getGoodsList(@Field("goodsTitleLike") String goodsTitleLike, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Sends all of the phone numbers to look up in the single mobiles field. The reply is one
     * unpaged List inside Page_SC rather than a PageBean, so every match arrives in one response.
     */
    @FormUrlEncoded
    @POST("getAddressBook")
    Observable<Page_SC<List<AddressBookBean>>> getAddressBook(@Field("juid") String juid, @Field("mobiles") String mobiles);
    /**
     * Places a goods order. The form carries both an address field and the split province, city,
     * county and addr fields, and each one is posted under its own key. The reply is only a
     * BaseResponse, so no order id comes back from this call.
     */
    @FormUrlEncoded
    @POST("addGoodsOrder")
    Observable<BaseResponse> addGoodsOrder(@Field("juid") String juid, @Field("goodsId") String goodsId, @Field("address") String address, @Field("phone") String phone, @Field("province") String province, @Field("city") String city, @Field("county") String county, @Field("addr") String addr,@Field("remark") String remark);
    /**
     * Pages through the user's current goods orders as MyGoodsOrderBean items.
     */
    @FormUrlEncoded
    @POST("getMyGoodsOrder")
    Observable<Page_SC<PageBean<MyGoodsOrderBean>>> getMyGoodsOrder(@Field("juid") String juid,@Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * History orders decode into MyGroupBeanBase, the same item type that getMyHistoryGroupList
     * uses, not into the MyGoodsOrderBean of the call above.
     */
    @FormUrlEncoded
    @POST("getMyHistoryGoodsOrder")
    Observable<Page_SC<PageBean<MyGroupBeanBase>>> getMyHistoryGoodsOrder(@Field("juid") String juid,@Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Pages through the records behind the user's gold balance. The totals themselves come from
     * getMyCouponsAndGoldInfo.
     */
    @FormUrlEncoded
    @POST("getMyGoldList")
    Observable<Page_SC<PageBean<GoldListBean>>> getMyGoldList(@Field("juid") String juid,@Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Records an approval from the user on objectId. The approveType field tells the server which
     * kind of object the id belongs to.
     */
    @FormUrlEncoded
    @POST("addApprove")
    Observable<AddApprove_SC> addApprove(@Field("juid") String juid, @Field("objectId") String objectId, @Field("approveType") String approveType);
    /**
     * Takes approveIds, the same field name that cancelFollow posts, so cancelling an approval
     * works on approval ids rather than on the object id that was approved.
     */
    @FormUrlEncoded
    @POST("cancelApprove")
    Observable<Page_SC<String>> cancelApprove(@Field("juid") String juid, @Field("approveIds") String approveIds);
    /**
     * Has the same fields as updateBusiness apart from busId, which the server assigns when it
     * creates the business.
     */
    @FormUrlEncoded
    @POST("addBusiness")
    Observable<Page_SC<String>> addBusiness(@Field("juid") String juid, @Field("busName") String busName, @Field("busProvince") String busProvince, @Field("busCity") String busCity, @Field("busCounty") String busCounty, @Field("busAddr") String busAddr, @Field("busContacts") String busContacts, @Field("busPhone") String busPhone, @Field("busImg") String busImg, @Field("busCert") String busCert);
    /**
     * Stores the user's isFriends setting. The value is sent as text exactly as the caller passes
     * it.
     */
    @FormUrlEncoded
    @POST("updateUserIsFriends")
    Observable<BaseResponse> updateUserIsFriends(@Field("juid") String juid, @Field("isFriends") String isFriends );
    /**
     * Stores the user's isPush setting in the same way as updateUserIsFriends, with the flag sent
     * as text.
     */
    @FormUrlEncoded
    @POST("updateUserIsPush")
    Observable<BaseResponse> updateUserIsPush(@Field("juid") String juid, @Field("isPush") String isPush );
    /**
     * Sends invitation messages to every number in mobiles, packed into one form field just as in
     * getAddressBook.
     */
    @FormUrlEncoded
    @POST("sendInviteSms")
    Observable<BaseResponse> sendInviteSms(@Field("juid") String juid, @Field("mobiles") String mobiles);
    /**
     * Needs the smsCode and smsSessionId pair, the same two fields that phoneRegister, forgetPwd
     * and weixinFirstLogin post, so an SMS code step comes before this call. Both the old and the
     * new number are sent.
     */
    @FormUrlEncoded
    @POST("changeUserPhone")
    Observable<BaseResponse> changeUserPhone(@Field("juid") String juid, @Field("oldPhone") String oldPhone, @Field("newPhone") String newPhone, @Field("smsCode") String smsCode, @Field("smsSessionId") String smsSessionId);
    /**
     * 优惠劵生成
     *
     */

    @FormUrlEncoded
    @POST("addCoupons1")
    Observable<AddCoupons_SC> addCoupons1(@Field("juid") String juid, @Field("couponsNum") String couponsNum, @Field("couponsAmt") String couponsAmt, @Field("couponsCond1") String couponsCond1, @Field("couponsCond2") String couponsCond2, @Field("startDate") String startDate, @Field("endDate") String endDate);
    /**
     * Has the same fields as addCoupons1 minus couponsAmt, so this coupon kind carries no amount.
     * Both calls reply with AddCoupons_SC.
     */
    @FormUrlEncoded
    @POST("addCoupons2")
    Observable<AddCoupons_SC> addCoupons2(@Field("juid") String juid, @Field("couponsNum") String couponsNum, @Field("couponsCond1") String couponsCond1, @Field("couponsCond2") String couponsCond2, @Field("startDate") String startDate, @Field("endDate") String endDate);
    /**
     * Deletes every coupon named in couponsIds, carried as a single text field.
     */
    @FormUrlEncoded
    @POST("deleteCoupons")
    Observable<BaseResponse> deleteCoupons(@Field("juid") String juid, @Field("couponsIds") String couponsIds);
    /**
     * Claims the coupon couponsId for the user. The coupon list calls above then show it among the
     * user's received coupons.
     */
    @FormUrlEncoded
    @POST("receiveCoupUser")
    Observable<BaseResponse> receiveCoupUser(@Field("juid") String juid, @Field("couponsId") String couponsId);
    /**
     * Marks the coupon couponsId as used for the user. Like receiveCoupUser, it returns only a
     * BaseResponse status.
     */
    @FormUrlEncoded
    @POST("useCoupUser")
    Observable<BaseResponse> useCoupUser(@Field("juid") String juid, @Field("couponsId") String couponsId);
    /**
     * Checks an openid, the same key that weixinLogin posts, and returns a CheckWechat_SC.
     */
    @FormUrlEncoded
    @POST("checkWeixin")
    Observable<CheckWechat_SC> checkWeixin(@Field("openid") String openid);
    //美食团相关接口：
    /**
     * 美食团列表
     *
     */
    @FormUrlEncoded
    @POST("getGroupList")
    Observable<Page_SC<PageBean<GroupBean>>> getGroupList(@Field("juid") String juid, @Field("groupTitle") String groupTitle, @Field("selectType") String selectType, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * Posts to the same endpoint as the form version above but as a GET whose query string is
     * built from the map. Java keeps the two apart by the Map parameter, so the map keys must use
     * the server's field names.
     */
    @GET("getGroupList")
    Observable<Page_SC<PageBean<GroupBean>>> getGroupList(@QueryMap Map<String, String> options);

    /**
     *美食团详情
     *
     */
    @FormUrlEncoded
    @POST("getGroupInfo")
    Observable<Page_SC<GroupInfoBean>> getGroupInfo(@Field("juid") String juid, @Field("groupId") String groupId);

    /**
     *生成美食团
     *
     */
    @FormUrlEncoded
    @POST("addGroup")
    Observable<AddCoupons_SC> addGroup(@Field("juid") String juid, @Field("groupTitle") String groupTitle, @Field("groupDesc") String groupDesc, @Field("originalPrice") String originalPrice, @Field("currentPrice") String currentPrice, @Field("eatDate") String eatDate, @Field("groupNum") String groupNum, @Field("phone") String phone, @Field("cuisine") String cuisine, @Field("province") String province, @Field("city") String city, @Field("county") String county, @Field("busAddr") String busAddr, @Field("busName") String busName, @Field("busDesc") String busDesc, @Field("busLogo") String busLogo, @Field("dishes") String dishes);
    /**
     * Shares the joinGroup endpoint with joinGroupByWechat, with identical fields. Only the
     * declared reply type differs, so the caller must choose the method that matches the payType
     * it sends, or the JSON will be decoded into the wrong bean.
     */
    @FormUrlEncoded
    @POST("joinGroup")
    Observable<Page_SC<JoinGroupAli>> joinGroupByAli(@Field("juid") String juid, @Field("groupId") String groupId, @Field("payType") String payType);
    /**
     * Same request as joinGroupByAli, but the reply is decoded as JoinGroupWechat.
     */
    @FormUrlEncoded
    @POST("joinGroup")
    Observable<Page_SC<JoinGroupWechat>> joinGroupByWechat(@Field("juid") String juid, @Field("groupId") String groupId, @Field("payType") String payType);
    /**
     * Asks for Alipay app payment data for the group, keyed by juid and groupId, and decodes it
     * into an AliAppPayInfo.
     */
    @FormUrlEncoded
    @POST("aliPay")
    Observable<Page_SC<AliAppPayInfo>> aliPay(@Field("juid") String juid, @Field("groupId") String groupId);
    /**
     * The WeChat counterpart of aliPay. It takes the same two fields and decodes the reply into a
     * WechatAppPay_SC.
     */
    @FormUrlEncoded
    @POST("wxPay")
    Observable<Page_SC<WechatAppPay_SC>> wxPay(@Field("juid") String juid, @Field("groupId") String groupId);
    /**
     * Agrees to the group named by groupId for the user in juid.
     */
    @FormUrlEncoded
    @POST("agreeGroup")
    Observable<BaseResponse> agreeGroup(@Field("juid") String juid, @Field("groupId") String groupId);
    /**
     * Posts the same two fields as agreeGroup to a separate endpoint, recording refusal instead of
     * agreement.
     */
    @FormUrlEncoded
    @POST("noAgreeGroup")
    Observable<BaseResponse> noAgreeGroup(@Field("juid") String juid, @Field("groupId") String groupId);
    /**
     * Marks the group given by groupId as complete, using the same fields as agreeGroup and
     * noAgreeGroup.
     */
    @FormUrlEncoded
    @POST("completeGroup")
    Observable<BaseResponse> completeGroup(@Field("juid") String juid, @Field("groupId") String groupId);
    /**
     * Returns group messages as SystemMsg pages, the same item type as appSystemMsgList, so both
     * message lists can share one adapter.
     */
    @FormUrlEncoded
    @POST("getGroupMsgList")
    Observable<Page_SC<PageBean<SystemMsg>>> getGroupMsgList(@Field("juid") String juid,@Field("pageNum") String pageNum, @Field("pageSize") String pageSize );
    /**
     * Pages through the system message list for the user, using the same paging fields and item
     * type as getGroupMsgList.
     */
    @FormUrlEncoded
    @POST("appSystemMsgList")
    Observable<Page_SC<PageBean<SystemMsg>>> appSystemMsgList(@Field("juid") String juid,@Field("pageNum") String pageNum, @Field("pageSize") String pageSize );
    /**
     * Sends both the app's juid and a rongyunUserId, and returns the token in a RongyunToken_SC
     * rather than in Page_SC.
     */
    @FormUrlEncoded
    @POST("getRongYunToken")
    Observable<RongyunToken_SC> getRongYunToken(@Field("juid") String juid, @Field("rongyunUserId") String rongyunUserId );


    //跟帖相关
    /**
     * 主跟帖
     *
     */
    @FormUrlEncoded
    @POST("addThemeRemark")
    Observable<Page_SC<String>> addThemeRemark(@Field("juid") String juid, @Field("themeId") String themeId, @Field("remarkType") String remarkType, @Field("remark") String remark);
    /**
     * Shares the addThemeRemark endpoint with the method above and adds a starLevel field. The
     * other fields use the same keys, so the server sees a rated main remark.
     */
    @FormUrlEncoded
    @POST("addThemeRemark")
    Observable<Page_SC<String>> addThemeRemarkOrder(@Field("juid") String juid, @Field("themeId") String themeId, @Field("starLevel") String starLevel,@Field("remarkType") String remarkType, @Field("remark") String remark);
    /**
     * 子跟帖
     *
     */
    @FormUrlEncoded
    @POST("addUserRemark")
    Observable<BaseResponse> addUserRemark(@Field("juid") String juid, @Field("remark") String remark, @Field("themeId") String themeId, @Field("objectId") String objectId, @Field("mainRemarkId") String mainRemarkId);
    /**
     * Shares the addUserRemark endpoint with the method above and adds starLevel. Retrofit writes
     * the fields in parameter order, but since the keys are named, that order does not change the
     * request.
     */
    @FormUrlEncoded
    @POST("addUserRemark")
    Observable<BaseResponse> addUserRemarkStarLevel(@Field("juid") String juid, @Field("remark") String remark,@Field("starLevel") String starLevel, @Field("themeId") String themeId, @Field("objectId") String objectId, @Field("mainRemarkId") String mainRemarkId);
    /**
     * Removes every remark listed in remarkIds, passed as a single text field.
     */
    @FormUrlEncoded
    @POST("deleteRemark")
    Observable<BaseResponse> deleteRemark(@Field("juid") String juid, @Field("remarkIds") String remarkIds);
    /**
     * Records a share of objectId. The shareType field tells the server what kind of object was
     * shared.
     */
    @FormUrlEncoded
    @POST("addShare")
    Observable<BaseResponse> addShare(@Field("juid") String juid, @Field("objectId") String objectId,@Field("shareType") String shareType);
    /**
     * Creates a club from a name, a description and an image string. The reply is a plain string
     * wrapped in Page_SC.
     */
    @FormUrlEncoded
    @POST("addClub")
    Observable<Page_SC<String>> addClub(@Field("juid") String juid, @Field("clubName") String clubName,@Field("clubDesc") String clubDesc, @Field("clubImg") String clubImg);
    /**
     * Returns DelicacyBean pages, the item type that getAllCookbookList also uses, filtered by
     * descLike and selectType.
     */
    @FormUrlEncoded
    @POST("getDelicacyList")
    Observable<Page_SC<PageBean<DelicacyBean>>> getDelicacyList(@Field("juid") String juid, @Field("descLike") String descLike, @Field("selectType") String selectType, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * Fetches hot search keys for one hotType. The reply is a SearchHot_SC, not a paged wrapper.
     */
    @FormUrlEncoded
    @POST("getHotKeyList")
    Observable<SearchHot_SC> getHotKeyList(@Field("hotType") String hotType);

    /**
     * Takes no parameters and sends a bare GET, so the URL it returns does not depend on the
     * logged-in user.
     */
    @GET("getShareUrl")
    Observable<ShareUrl_SC> getShareUrl();
}
