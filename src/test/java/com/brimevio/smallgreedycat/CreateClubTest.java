/*
 * Robolectric tests that drive the club-creation screen and the club's member screen through their
 * views. Creation tests pick a cover with pickCover, fill the name and description, and tap the
 * title bar's right-hand action. Their results are read from toasts, from whether the screen
 * finishes, and from the club list. Member tests open GroupMemberActivity with group extras
 * through openMembers and open a member card dialog through openCard. They then check the chat
 * start recorded on RongIM.lastStart and the follow toasts. The helpers idle the main looper after
 * taps, so posted work has run before anything is asserted.
 */
package com.brimevio.smallgreedycat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.ClubBean;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.club.CreateClubActivity;
import com.brimevio.smallgreedycat.view.activty.club.GroupMemberActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.fragment.club.ClubChildFragment;
import com.brimevio.smallgreedycat.view.fragment.main.ClubFragment;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6.13–J6.17: creating a club (rules, cover, checks, create) and the club's member screen. */
public class CreateClubTest extends AppTestBase {

    @Test
    public void createdClubShowsInTheClubList() throws IOException {
        MainActivity main = ClubTest.openClubTab("13800000001");
        ClubFragment club = ClubTest.fragment(main, ClubFragment.class);
        club.getView().findViewById(R.id.btn_club).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list must show its three rows before the create button is used, so the later count
        // of four proves that exactly one club was added.
        RecyclerView clubs = ClubTest.waitForRows(ClubTest.child(club, ClubChildFragment.class).getView(), 3);
        club.getView().findViewById(R.id.btn_TopRight).performClick();
        // The create screen is launched from the intent MainActivity started, so it gets whatever
        // extras the top-right button put on it.
        CreateClubActivity create = launch(CreateClubActivity.class, nextStarted(main));

        pickCover(create);
        type(create, R.id.edt_clubName, "早茶研究社");
        type(create, R.id.edt_clubDesc, "虾饺烧卖叉烧包");
        // With cover, name and description all set, every form check passes and the create request
        // goes out.
        click(create, R.id.tv_right);
        waitForToast("创建成功");
        assertTrue(create.isFinishing());

        // CommonEvent 1 reloads the club list, which now holds the new club with its uploaded cover
        waitFor("new club listed", () -> clubs.getAdapter().getItemCount() == 4);
        // Position 0 is read as the new club, so the reloaded list is expected to put it first.
        ClubBean created = (ClubBean) ((BaseQuickAdapter) clubs.getAdapter()).getItem(0);
        assertEquals("早茶研究社", created.getClubName());
        assertEquals("虾饺烧卖叉烧包", created.getClubDesc());
        // The creator's new club comes back with isJoin "1".
        assertEquals("1", created.getIsJoin());
        // The cover URL starts with the loopback host, so the picked file was uploaded and the
        // returned URL was stored, not the local file path.
        assertTrue(created.getClubImg(), created.getClubImg().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void createRulesChecksPermissionAndServerError() throws IOException {
        login("13800000001", "12345678");
        CreateClubActivity create = launch(CreateClubActivity.class);
        click(create, R.id.btn_createRule);
        Intent rules = nextStarted(create);
        assertEquals(TextDecActivity.class.getName(), rules.getComponent().getClassName());
        // archiveId 5 selects the club rules text on the shared TextDecActivity; the deal rules in
        // CreateGroupTest use 4.
        assertEquals(5, rules.getIntExtra("archiveId", 0));
        assertEquals("俱乐部创建说明", rules.getStringExtra("title"));

        // The checks run in a fixed order: name, then description, then photo. Each tap reports
        // only the first missing field, so each field is filled before the next check is tested.
        click(create, R.id.tv_right);
        waitForToast("请填写俱乐部名称");
        type(create, R.id.edt_clubName, "广州吃货联盟");
        click(create, R.id.tv_right);
        waitForToast("请填写俱乐部简介");
        type(create, R.id.edt_clubDesc, "同名");
        click(create, R.id.tv_right);
        waitForToast("请选择照片");

        // Android asks for the camera; the user says no
        click(create, R.id.iv_cover);
        // No permission has been granted in this test yet, so the cover tap asks for permissions
        // instead of opening the chooser, and the last request is answered by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(create).getLastRequestedPermission();
        create.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitForToast("请您先允许相机权限！");

        // a club of that name exists: the server refuses
        pickCover(create);
        click(create, R.id.tv_right);
        waitForToast("创建失败");
        // On failure the screen must stay open, so the user can change the name and try again.
        assertFalse(create.isFinishing());
    }

    @Test
    public void membersShowAndTheCardChatsAndFollows() {
        login("13800000001", "12345678");
        // lastStart is cleared so that a chat started by an earlier test cannot satisfy the
        // assertions below.
        RongIM.lastStart = null;
        GroupMemberActivity members = openMembers();
        assertEquals("聊天信息", ((TextView) members.findViewById(R.id.tv_title)).getText().toString());
        // The group name shown is the groupName extra passed by openMembers.
        assertEquals("广州吃货联盟", ((TextView) members.findViewById(R.id.tv_groupName)).getText().toString());

        Dialog card = openCard(members);
        assertEquals("吃货老王", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // Only one of the two badge views shows for this member: the eating-talent badge is
        // visible and the talent badge is gone.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_isEatTalent).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_isTalent).getVisibility());
        card.findViewById(R.id.btn_sendMessage).performClick();
        // The message button starts a private conversation whose target is the member's id "4" and
        // whose title is the member's name.
        assertEquals(Conversation.ConversationType.PRIVATE, RongIM.lastStart.type);
        assertEquals("4", RongIM.lastStart.targetId);
        assertEquals("吃货老王", RongIM.lastStart.title);

        // The card is opened again from the row, and getLatestDialog returns the newly shown
        // dialog.
        openCard(members).findViewById(R.id.btn_addFriend).performClick();
        waitForToast("关注成功");

        // reopened, the screen reads the follow back from the server
        openCard(openMembers()).findViewById(R.id.btn_addFriend).performClick();
        waitForToast("您已关注，请勿重复操作");
    }

    /** The member screen the way the club chat opens it. */
    private static GroupMemberActivity openMembers() {
        GroupMemberActivity members = launch(GroupMemberActivity.class,
                new Intent().putExtra("groupId", "1").putExtra("groupName", "广州吃货联盟"));
        // Two rows must be bound before returning, so that row 0 exists for openCard.
        ClubTest.waitForRows(members.getWindow().getDecorView(), 2);
        return members;
    }

    private static Dialog openCard(GroupMemberActivity members) {
        // Tapping row 0 shows the card. Idling runs the posted show, so getLatestDialog returns
        // this card and not an older dialog.
        ClubTest.row(members.findViewById(R.id.recyclerView), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Grants the camera, taps the cover and answers the image chooser with a picture file. */
    private static void pickCover(CreateClubActivity create) throws IOException {
        // Both permissions are granted first, so the cover tap goes straight to the chooser
        // instead of raising a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(create, R.id.iv_cover);
        ShadowActivity.IntentForResult chooser = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(ImageFolderActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // receiveResult below looks up this request code through the same intent, so the result
        // reaches the cover handler.
        assertEquals(11, chooser.requestCode);
        // A few bytes in the cache directory give the upload a real, readable file; the content
        // itself is never checked.
        File picture = new File(create.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The chooser's answer carries the path under "choose_images".
        shadowOf(create).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("choose_images", picture.getPath()));
        // Idling lets the screen handle the result before the caller taps anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
