/*
 * Lists the phone's contacts and lets the user invite them by SMS or follow those who use the app.
 * initView sets up the list and its child-click actions. It then calls getPhoneContacts, which
 * reads the contact numbers on the calling thread into friendContacts, and getAddressBook, which
 * sends all of them to the server in one comma-separated string. The adapter receives the list
 * only in that request's callbacks, on success and on error alike. The invite and follow buttons
 * each call one server endpoint and show a toast on success.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.entity.FriendContact;
import com.brimevio.smallgreedycat.model.http.response.AddressBookBean;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.PhoneFormatCheckUtils;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.MyFriendsContactAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * **************************************************************************************************
 * <p>
 * 类名： 导入通讯录好友
 * <p>
 * *****************************************************************************************************
 */
public class ImportFriendsContactActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MessageActivity";
    private ImageView back_view;
    private TextView tv_title;

    // 联系人的Uri
    private static final Uri PHONES_CONTACT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    // 联系人显示名称
    private static final String PHONES_DISPLAY_NAME = ContactsContract.PhoneLookup.DISPLAY_NAME;

    // 电话号码
    private static final String PHONES_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
    // 头像ID
    private static final String PHOTO_ID = ContactsContract.CommonDataKinds.Phone.PHOTO_ID;
    // 联系人的ID
    private static final String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

    /**
     * The projection's order fixes the column positions: the index constants below must follow it,
     * with name at 0, number at 1, photo id at 2 and contact id at 3.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            PHONES_DISPLAY_NAME, PHONES_NUMBER, PHOTO_ID, CONTACT_ID};

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    /**
     * The adapter gets rows only after the server lookup; until getAddressBook's callback runs,
     * the list stays empty.
     */
    private MyFriendsContactAdapter friendsContactAdapter;

    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_importfriends_contact);
        initView();
    }


    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);

        tv_title.setText("通讯录好友");
        back_view.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        friendsContactAdapter = new MyFriendsContactAdapter();
        recyclerView.setAdapter(friendsContactAdapter);

        friendsContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        friendsContactAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row at the tapped position supplies either the phone number for an invite or
                // the user id for a follow.
                FriendContact item = friendsContactAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.layout_Invitation:
                        //邀请
                        sendInviteSms(item.getPhoneNumber());
                        break;
                    case R.id.layout_Follow2:
                        //关注
                        addFriend(item.getUserid());
                        break;
                }

            }
        });
        // The order is needed: getAddressBook builds its request from friendContacts, which
        // getPhoneContacts must fill first. With no usable contacts no request is sent and the
        // list stays empty.
        getPhoneContacts();

        getAddressBook();
    }

    /**
     * 邀请短信
     */
    private void sendInviteSms(String phoneNumber) {
        // The stored "juid" is sent together with the contact's number.
        String juid = (String) SPUtils.get("juid", "");

        Api.getDefault().sendInviteSms(juid , "" + phoneNumber).compose(RxHelper
                .handleResult()).subscribe(new RxObserver<BaseResponse>(this) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                if (isFinishing()) {
                    return;
                }

                ToastUtil.showToast("已发送短信至好友手机");
            }

            // A failed invite shows nothing from this screen.
            @Override
            public void _onError() {

            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }

    private void addFriend(int userid) {
        String juid = (String) SPUtils.get("juid", "");

        // The int user id is sent as its decimal string.
        Api.getDefault().addFollow(juid , "" + userid).compose(RxHelper
                .handleResult()).subscribe(new RxObserver<BaseResponse>(this) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                if (isFinishing()) {
                    return;
                }

                ToastUtil.showToast("关注成功");
            }

            // As with invites, a failed follow shows nothing here.
            @Override
            public void _onError() {

            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }

    List<FriendContact> friendContacts = new ArrayList<>();

    private void getPhoneContacts() {
        // Cleared first so that a second call does not add every contact again.
        friendContacts.clear();
        ContentResolver resolver = getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(PHONES_CONTACT_URI,
                PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            // Each row of the phone data table is one number, so a contact with several numbers is
            // visited once per number and can appear more than once.
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                Long photoId = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                if(photoId > 0 ) {
                    // The photo is loaded through the contact's URI built from the contact id;
                    // photoId only decides whether a load is tried at all.
                    Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                }
                else {
                    // Contacts without a photo get the app logo, decoded again for each such row.
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_inner);
                }


                // Only numbers that pass the mainland-format check after trimming are kept. They
                // are stored trimmed, so the later equals against the server's mobile field
                // compares the same text.
                if (PhoneFormatCheckUtils.isChinaPhoneLegal(phoneNumber.trim())) {

                    friendContacts.add(new FriendContact(contactName, phoneNumber.trim(), contactPhoto));
                }
            }
            phoneCursor.close();
        }
    }

    /**
     * 查询通讯录
     */
    private void getAddressBook() {
        if (friendContacts!=null && friendContacts.size()>0) {

            // Joins the numbers with commas and no leading separator; contacts a, b and c give
            // "a,b,c".
            String phoneNums = "";
            for (int i = 0; i < friendContacts.size(); i++) {
                if (i == 0) {
                    phoneNums = friendContacts.get(i).getPhoneNumber();
                } else {
                    phoneNums = phoneNums + "," + friendContacts.get(i).getPhoneNumber();

                }
            }


            if (!TextUtils.isEmpty(phoneNums)) {
                String juid = (String) SPUtils.get("juid", "");

                // All the numbers travel in a single request parameter, so its length grows with
                // the number of contacts.
                Api.getDefault().getAddressBook(juid , "" + phoneNums).compose(RxHelper
                        .handleResult()).subscribe(new RxObserver<Page_SC<List<AddressBookBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<List<AddressBookBean>> listPage_sc) {
                        if (isFinishing()) {
                            return;
                        }

                        if (listPage_sc != null) {
                            List<AddressBookBean> addressBookBeans = listPage_sc.getData();
                            // The server's matches fill in the contacts who use the app; the
                            // others stay listed to be invited.
                            if (addressBookBeans != null && addressBookBeans.size() > 0) {
                                // Every contact is compared with every returned record. Five
                                // contacts and three matches take fifteen equals checks, and a
                                // contact matched by several records ends up with the fields of
                                // the last one.
                                if (friendContacts!=null && friendContacts.size()>0){
                                    for (int i = 0; i < friendContacts.size(); i++) {
                                        FriendContact myFriendContact = friendContacts.get(i);
                                        for (int j = 0; j < addressBookBeans.size(); j++) {
                                            AddressBookBean addressBookBean = addressBookBeans.get(j);

                                            if (myFriendContact.getPhoneNumber().equals(addressBookBean.getMobile())){
                                                myFriendContact.setUsername(addressBookBean.getUsername());
                                                if (!TextUtils.isEmpty(addressBookBean.getUserid())) {
                                                    // An empty user id leaves userid as it was; a
                                                    // non-empty one goes through Integer.parseInt, so it
                                                    // must be decimal digits.
                                                    myFriendContact.setUserid(Integer.parseInt(addressBookBean.getUserid()));
                                                }

                                                myFriendContact.setUserimg(addressBookBean.getUserimg());
                                                myFriendContact.setApproveId(addressBookBean.getApproveId());
                                                myFriendContact.setIsApprove(addressBookBean.getIsApprove());

                                            }

                                        }
                                    }
                                }
                            }

                        }
                        // Runs even when the response or its data is null, so the contacts are
                        // shown whether or not any were matched.
                        friendsContactAdapter.setNewData(friendContacts);

                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) {
                            return;
                        }
                        // Without the matches every contact is listed to be invited.
                        friendsContactAdapter.setNewData(friendContacts);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
            }

        }

    }
}
