/*
 * Receives YSDK user and Bugly callbacks: login results, wakeup results, relation queries and
 * crash-report hooks. A login flag of 0 passes the open id, pf and nickname to the shared
 * SuperSdkHelper. Every other login flag, and a wakeup flag of 3301, becomes a Chinese user
 * message sent to notifyCallback on that same helper through LoginEntry. Relation results are only
 * formatted into a debug log line. The crash hooks return a timestamped text message and no extra
 * binary data.
 */
package weltatra.superniu.android.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

import weltatra.superniu.android.sdk.util.LogUtil;

public class LoginListener implements BuglyListener, UserListener {

	/**
	 * The activity argument is not stored, and the listener keeps no state.
	 */
	public LoginListener(Activity activity) {
	}

	@Override
	public void OnLoginNotify(UserLoginRet ret) {

		/* 登录回调 */
		LogUtil.log("--------------------------应用宝登录"+ "--------------------------\n", ret.toString());
		// Any flag not listed here falls to the default generic failure message, including
		// unlisted codes inside the QQ, WeChat and operation ranges.
		switch (ret.flag) {
		case 0:
			// This is the only branch that reports success, and it passes the last two arguments
			// as the constants true and 0.
			SuperSdkHelper.getInstance().onLoginSuccess(ret.open_id, ret.pf, ret.nick_name, true, 0);
			break; // 手Q登录成功
			// 手Q相关错误
		case 1001:
			// Only this case appends the SDK's ret.msg, so the user sees the raw SDK text after
			// the fixed message.
			LoginEntry.getInstance().notifyCallback("用户取消QQ授权，请重试" + ret.msg);
			break; //用户取消QQ授权，请重试
		case 1002:
			LoginEntry.getInstance().notifyCallback("QQ登录失败，请重试");
			break; //QQ登录失败，请重试
		case 1003:
			LoginEntry.getInstance().notifyCallback("QQ登录异常，请重试");
			break; //QQ登录异常，请重试
		case 1004:
			LoginEntry.getInstance().notifyCallback("手机未安装手Q，请安装后重试");
			break; //手机未安装手Q，请安装后重试
		case 1005:
			LoginEntry.getInstance().notifyCallback("手机手Q版本太低，请升级后重试");
			break; //手机手Q版本太低，请升级后重试

		// 微信相关错误
		case 2000:
			LoginEntry.getInstance().notifyCallback("手机未安装微信，请安装后重试");
			break; //手机未安装微信，请安装后重试
		case 2001:
			LoginEntry.getInstance().notifyCallback("手机微信版本太低，请升级后重试");
			break; //手机微信版本太低，请升级后重试
		case 2002:
			LoginEntry.getInstance().notifyCallback("用户取消微信授权，请重试");
			break; //用户取消微信授权，请重试
		case 2003:
			LoginEntry.getInstance().notifyCallback("用户拒绝微信授权，请重试");
			break; //用户拒绝微信授权，请重试
		case 2004:
			LoginEntry.getInstance().notifyCallback("微信登录失败，请重试");
			break; //微信登录失败，请重试

		// 操作错误
		case 3100:
			LoginEntry.getInstance().notifyCallback("您尚未登录或者之前的登录已过期，请重试");
			break; //您尚未登录或者之前的登录已过期，请重试
		case 3101:
			LoginEntry.getInstance().notifyCallback("您的账号没有进行实名认证，请实名认证后重试");
			break; //您的账号没有进行实名认证，请实名认证后重试

		default:
			LoginEntry.getInstance().notifyCallback("登录失败，请重试");
			break; //登录失败，请重试
		}

	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		// 只有 3301 时提示用户重新登录
		if (ret.flag == 3301) {
			// Every other wakeup flag is ignored, with no callback at all.
			LoginEntry.getInstance().notifyCallback("数据失效，请重新登录");
		}
	}

	@Override
	public void OnRelationNotify(UserRelationRet ret) {
		String relation = "flag:" + ret.flag + "\n";

		relation += "msg:" + ret.msg + "\n";

		relation += "platform:" + ret.platform + "\n";

		// Only the first person in the list is reported; a null or empty list logs a placeholder
		// line instead.
		if (ret.persons != null && ret.persons.size() > 0) {
			PersonInfo personInfo = ret.persons.firstElement();

			String nick_name = "nick_name: " + personInfo.nickName + "\n";
			String open_id = "open_id: " + personInfo.openId + "\n";
			String userId = "userId: " + personInfo.userId + "\n";
			String gender = "gender: " + personInfo.gender + "\n";
			String picture_small = "picture_small: " + personInfo.pictureSmall + "\n";
			String picture_middle = "picture_middle: " + personInfo.pictureMiddle + "\n";
			String picture_large = "picture_large: " + personInfo.pictureLarge + "\n";
			String provice = "provice: " + personInfo.province + "\n";
			String city = "city: " + personInfo.city + "\n";
			String country = "country: " + personInfo.country + "\n";

			String userInfoText = nick_name + open_id + userId + gender + picture_small + picture_middle
					+ picture_large + provice + city + country;
			relation += "UserInfoResponse json: \n" + userInfoText;
		} else {
			relation += "relationRet.persons is bad";
		}
		// The text goes only to the log, with an empty tag, and nothing is forwarded to the
		// helper.
		Log.d("", "OnRelationNotify"  + relation);
	}

	@Override
	public String OnCrashExtMessageNotify() {
		final Date nowTime = new Date();
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// calls.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.d("OnCrashExtMessageNotify",
				"new Upload extra crashing message for bugly on " + sdf.format(nowTime));
		return "new Upload extra crashing message for bugly on " + sdf.format(nowTime);
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		// No extra binary crash data is given to Bugly.
		return null;
	}
}
