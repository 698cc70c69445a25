/*
 * Checks the pieces around the SDK one test at a time: the screen capturer and share callbacks,
 * the crash-report extras, YYBLoginActivity's logins and lifecycle forwarding, WeChat's entry
 * activity, and the StorageUtils helpers. Assertions read back what YSDKApi recorded in its calls
 * list and getters, or what ShadowLog caught.
 */
package com.tencent.tmgp.nnahxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.tellerex.sdk.YYBLoginActivity;
import com.tencent.tmgp.nnahxf.wxapi.WXEntryActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.ShareRet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.login.LoginEntry;
import weltatra.superniu.android.sdk.storage.StorageUtils;

/** Share, crash extras, the login chooser screen, WeChat's entry and the storage helpers. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    /**
     * Gives the deletion test real files, removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSdk();
        // The returned server isn't kept; no test here checks its reports.
        AppTestSupport.startServer();
    }

    @Test
    public void shareCapturerGivesTheShareImageAndShareResultsAreLogged() {
        // The capturer and share callback read below are the ones in place after the game screen
        // opens.
        AppTestSupport.openGameScreen();
        Bitmap image = YSDKApi.getScreenCapturer().caputureImage();
        assertEquals(64, image.getWidth());

        ShareRet ret = new ShareRet();
        ret.shareType = ShareRet.ShareType.WX_FRIEND;
        ret.extInfo = "ext";
        // Each of the three callbacks logs one line under the tag "Share", and the first names the
        // share type.
        ShareApi.getInstance().getShareCallBack().onSuccess(ret);
        ShareApi.getInstance().getShareCallBack().onError(ret);
        ShareApi.getInstance().getShareCallBack().onCancel(ret);
        assertEquals(3, ShadowLog.getLogsForTag("Share").size());
        assertTrue(ShadowLog.getLogsForTag("Share").get(0).msg.contains("WX_FRIEND"));
    }

    @Test
    public void crashReportExtrasAreAMessageAndNoData() {
        AppTestSupport.openGameScreen();
        assertTrue(YSDKApi.getBuglyListener().OnCrashExtMessageNotify().startsWith("new Upload extra crashing message for bugly on "));
        assertNull(YSDKApi.getBuglyListener().OnCrashExtDataNotify());
    }

    @Test
    public void loginChooserScreenLogsInThroughYsdkAndForwardsItsLifecycle() {
        // The game screen opens first, so YSDKApi has a user listener when the chooser logs in and
        // the openId reaches SdkConfig.
        BrowserActivity game = AppTestSupport.openGameScreen().get();
        ActivityController<YYBLoginActivity> controller = Robolectric.buildActivity(YYBLoginActivity.class).setup();
        YYBLoginActivity chooser = controller.get();
        // YSDKApi records lifecycle calls as name:SimpleName.
        assertTrue(YSDKApi.calls.containsAll(Arrays.asList("onCreate:YYBLoginActivity", "onResume:YYBLoginActivity")));

        chooser.findViewById(R.id.tencent_nn_dologin_wechat).performClick();
        assertTrue(YSDKApi.calls.contains("login:WX"));
        assertTrue(SdkConfig.getInstance().getOpenId() != null);
        // Logging out between the clicks means the non-null openId after the QQ click comes from
        // that login.
        LoginEntry.getInstance().logout(game);
        chooser.findViewById(R.id.tencent_nn_dologin_qq).performClick();
        assertTrue(YSDKApi.calls.contains("login:QQ"));
        assertTrue(SdkConfig.getInstance().getOpenId() != null);

        Intent wakeup = new Intent("wakeup");
        controller.newIntent(wakeup);
        assertEquals("wakeup", YSDKApi.getLastIntent().getAction());
        Intent asked = new Intent("pick");
        chooser.startActivityForResult(asked, 5);
        // The result is recorded as requestCode,resultCode; RESULT_OK is -1, giving
        // "onActivityResult:5,-1".
        shadowOf(chooser).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(YSDKApi.calls.contains("onActivityResult:5,-1"));
        controller.pause().stop().restart().destroy();
        assertTrue(YSDKApi.calls.containsAll(Arrays.asList("onPause:YYBLoginActivity", "onStop:YYBLoginActivity",
                "onRestart:YYBLoginActivity", "onDestroy:YYBLoginActivity")));
    }

    @Test
    public void weChatEntryHandsItsIntentToYsdkAndFinishes() {
        Intent reply = new Intent().putExtra("_wxapi_command_type", 1);
        // Only create() runs, yet the reply's extra must already have reached handleIntent and the
        // entry must be finishing.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).create().get();
        assertEquals(1, YSDKApi.getLastIntent().getIntExtra("_wxapi_command_type", 0));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void storageMountedCheck() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(StorageUtils.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtils.isExternalStorageMounted());
    }

    @Test
    public void baseNameDropsTheFolderAndTheLastExtension() {
        // Null passes through. Everything up to the last slash is dropped, so the dot in "/a.b/c"
        // is ignored, and only the last extension goes: "/x/y.tar.gz" gives "y.tar". A name that
        // is only an extension, "d/.rc", gives "".
        assertNull(StorageUtils.getBaseName(null));
        assertEquals("", StorageUtils.getBaseName(""));
        assertEquals("name", StorageUtils.getBaseName("name"));
        assertEquals("a", StorageUtils.getBaseName("a.txt"));
        assertEquals("file", StorageUtils.getBaseName("/dir/file"));
        assertEquals("c", StorageUtils.getBaseName("/a.b/c"));
        assertEquals("y.tar", StorageUtils.getBaseName("/x/y.tar.gz"));
        assertEquals("", StorageUtils.getBaseName("d/.rc"));
    }

    @Test
    public void deleteFilesRemovesAFileOrTheFilesDirectlyInAFolder() throws Exception {
        File single = folder.newFile("single.txt");
        StorageUtils.deleteFiles(single.getPath(), null);
        assertFalse(single.exists());

        File dir = folder.newFolder("dir");
        File log = new File(dir, "a.log");
        File text = new File(dir, "b.txt");
        File sub = new File(dir, "sub");
        File nested = new File(sub, "c.log");
        assertTrue(log.createNewFile() && text.createNewFile() && sub.mkdir() && nested.createNewFile());

        // On a folder the filter picks which direct children go: a.log goes, b.txt stays.
        StorageUtils.deleteFiles(dir.getPath(), (parent, name) -> name.endsWith(".log"));
        assertFalse(log.exists());
        assertTrue(text.exists());
        // A null filter deletes every direct file, yet sub/c.log survives, so deletion doesn't
        // descend into subfolders.
        StorageUtils.deleteFiles(dir.getPath(), null);
        assertFalse(text.exists());
        assertTrue(nested.exists());

        // A missing path and an empty path are ignored without an exception, and the folder itself
        // survives.
        StorageUtils.deleteFiles(new File(dir, "missing").getPath(), null);
        StorageUtils.deleteFiles("", null);
        assertTrue(dir.exists());
    }
}
