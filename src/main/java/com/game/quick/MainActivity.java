/*
 * Runs a web-based game inside an X5 WebView and drives a third-party game SDK through init,
 * login, payment, role reporting and exit. onCreate prepares the window and views, then calls
 * configJurisdiction either at once or after a privacy dialog whose acceptance is stored in
 * SharedPreferences. configJurisdiction reads the configuration strings, registers the SDK
 * notifiers and initializes the SDK, sometimes after a storage and phone-state permission request.
 * Init success leads to sdkLogin, and a successful login stores uid and token and loads the game
 * URL with both as query parameters. The page calls back through the "android" bridge for payment,
 * role reports and links, while the injected message listener routes window messages to
 * sendMessage; uid, token, server_name and isLoadJs are shared between these paths.
 */
package com.game.quick;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.ui.ClickListen;
import com.game.ui.VersionWebClient;
import com.game.ui.ZYExitDialog;
import com.game.ui.ZYPrivacyDialog;
import com.game.utils.ResourcesUtil;
import com.game.utils.Utils;
import com.game.version.Global;
import com.game.version.ResManager;
import com.game.version.VersionCompare;
import com.gcsguc.Payment;
import com.gcsguc.Platform;
import com.gcsguc.Sdk;
import com.gcsguc.User;
import com.gcsguc.entity.GameRoleInfo;
import com.gcsguc.entity.OrderInfo;
import com.gcsguc.entity.UserInfo;
import com.gcsguc.notifier.ExitNotifier;
import com.gcsguc.notifier.InitNotifier;
import com.gcsguc.notifier.LoginNotifier;
import com.gcsguc.notifier.LogoutNotifier;
import com.gcsguc.notifier.PayNotifier;
import com.gcsguc.notifier.SwitchAccountNotifier;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the login button; onClick matches the clicked view by
 * looking up its id from the resource name.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private ImageView gameBgImageView;
    public boolean isIntercept = false;
    private WebView webView;
    private String gameURL;
    private String productCode;
    private String productKey;
    /**
     * Kept as an explicit Activity reference so anonymous callbacks can pass the activity where
     * `this` would mean the inner object.
     */
    private Activity mainActivity = this;
    private Button gameLoginbtn;

    /**
     * Set to true only after loadGameUrl has loaded the game with a uid, and set back to false by
     * the logout notifier; checkLogin reads it.
     */
    private boolean isLogin = false;
    private Context mContext;
    /**
     * startPullPackage continues to install its WebViewClient only when this holds "1", or when
     * the resource cannot be found.
     */
    private String iswhole = "0";//是否需要整包

    /**
     * "0" means the SDK is initialized with no permission request; any other value sends
     * configJurisdiction through the 48-hour permission record or requestPermiss.
     */
    private String isWriteFile = "0";//是否申请读写文件
    /**
     * "0" works as the marker for "no custom callback"; only a different configured value is set
     * as the order callback URL in both pay methods.
     */
    private String zy_callback_url = "0";//下单回调地址
    /**
     * Set once loadUploadJs has injected the message listener. sendMessage handles input only
     * while it is true, and the six-argument upload logs only while it is false.
     */
    private boolean isLoadJs = false;
    /**
     * Holds the server name from the last role report in sendMessage, and overrides the server
     * name in later pay calls when it is not empty.
     */
    private String server_name = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for all resource lookups by name through ResourcesUtil.
        mContext = getApplicationContext();
        hideBottomUIMenu();//隐藏底部状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, an MT_FULL_SCREEN value of "1" lets the content extend into the
            // display cutout on the short edges.
            if (PlatformInfo.getInfoWithKey(mainActivity, "MT_FULL_SCREEN").equals("1")) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                //让contentView延伸到刘海区
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        // The layout is resolved by name at runtime, so the same activity works with whatever
        // layout resource the package supplies.
        setContentView(ResourcesUtil.getLayoutId(mContext, "my_activity_main"));
        //禁止模拟器非法登陆
        int forbidEmulatorId = ResourcesUtil.getStringId(mContext, "forbid_emulator");
        // The check runs only when the string resource exists and equals "1". Returning here skips
        // initView and all SDK setup, so the toast is the only thing the user sees.
        if (forbidEmulatorId > 0 && getString(forbidEmulatorId).equals("1")) {
            if (!Utils.isTrulyDevice()) {
                Toast.makeText(mContext, "该游戏禁止模拟器登陆!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // initView has to run before configJurisdiction and the notifiers, because they use
        // webView and gameLoginbtn, which it finds.
        initView();
        //自定义回调地址
        int callbackUrlId = ResourcesUtil.getStringId(mContext, "zy_callback_url");
        // A lookup result of 0 means the resource is absent, and the default "0" is kept.
        if (callbackUrlId != 0) {
            zy_callback_url = getString(callbackUrlId);
        }
        //是否申请读写文件
        int isWriteFileId = ResourcesUtil.getStringId(mContext, "isWriteFile");
        if (isWriteFileId != 0) {
            isWriteFile = getString(isWriteFileId);
        }
        // The login button stays hidden until login is cancelled or fails, when loginCancel shows
        // it again.
        gameLoginbtn.setVisibility(View.GONE);
        //监听键盘事件
        KeyBoardListener.getInstance(this).init();
        //isDachen为1时跳过隐私弹窗直接初始化
        int isDachenId = ResourcesUtil.getStringId(mContext, "isDachen");
        int isDachen = 0;
        if (isDachenId != 0) {
            // Integer.parseInt throws NumberFormatException if the configured string is not a
            // plain integer.
            isDachen = Integer.parseInt(getString(isDachenId));
        }

        // isDachen equal to 1 skips the privacy dialog; any other value, including a missing
        // resource, goes through showPrivacyView.
        if (isDachen == 1) {
            configJurisdiction();
        } else {
            showPrivacyView();
        }
    }

    /**
     * Reached from onCreate, from showPrivacyView when the privacy flag is already stored, or
     * after the user agrees in the privacy dialog. It configures X5, reads the product settings,
     * registers the notifiers and then initializes the SDK.
     */
    private void configJurisdiction() {

        initX5();
        Sdk.getInstance().onCreate(this);
        //获取游戏URL
        gameURL = getString(ResourcesUtil.getStringId(mContext, "zy_app_url"));
        //获取productCode
        productCode = getString(ResourcesUtil.getStringId(mContext, "product_code"));
        //获取 productKey
        productKey = getString(ResourcesUtil.getStringId(mContext, "product_key"));
        int orientationId = ResourcesUtil.getStringId(mContext, "zy_app_orientation");
        // The orientation string "1" sets landscape mode on the platform; any other value sets
        // portrait.
        Platform.getInstance().setIsLandScape(getString(orientationId).equals("1"));

        // The notifiers are registered before any init call, so the init result always finds a
        // callback that starts login.
        initQkNotifiers();

        //申请读写文件
        if (isWriteFile.equals("0")) {
            Sdk.getInstance().init(this, productCode, productKey);
        } else {
            if (getSharedPreferencesPremissState()) {
                Sdk.getInstance().init(this, productCode, productKey);
            } else {
                requestPermiss();
            }
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE and requests only the missing ones that
     * the manifest declares. If a missing permission is not declared, it initializes the SDK at
     * once. Example: write granted and phone missing but declared leads to a request for
     * READ_PHONE_STATE alone. Results arrive in onRequestPermissionsResult, which performs the
     * init.
     */
    private void requestPermiss() {

        if (isWriteFile.equals("0")) {
            return;
        }
        // This repeats the check made by the caller, so the method does nothing when a fresh
        // permission record exists.
        if (!getSharedPreferencesPremissState()) {
            try {
                int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean hasPermissionWrite = writePermission == PackageManager.PERMISSION_GRANTED;

                int phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                boolean hasPermissionPhone = phonePermission == PackageManager.PERMISSION_GRANTED;

                if (hasPermissionWrite && hasPermissionPhone) {
                    Sdk.getInstance().init(this, productCode, productKey);

                } else if (hasPermissionWrite && !hasPermissionPhone) {
                    if (PermissionChecker.hasPermissionInManifest(mContext, Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
                    } else {
                        Sdk.getInstance().init(this, productCode, productKey);
                    }
                } else if (!hasPermissionWrite && hasPermissionPhone) {
                    if (PermissionChecker.hasPermissionInManifest(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                    } else {
                        Sdk.getInstance().init(this, productCode, productKey);
                    }
                } else if (!hasPermissionWrite && !hasPermissionPhone) {
                    if (PermissionChecker.hasPermissionInManifest(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionChecker.hasPermissionInManifest(mContext, Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                    } else {
                        Sdk.getInstance().init(this, productCode, productKey);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the permission request, onRequestPermissionsResult and onActivityResult to
     * recognize this activity's own requests.
     */
    private static int REQUEST_CODE = 10086;

    /**
     * Registers every SDK callback through chained setters on the Platform singleton. They cover
     * init, login, logout, switch account, pay and exit, and they connect SDK events to sdkLogin,
     * loadGameUrl and loginCancel.
     */
    private void initQkNotifiers() {
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // SDK初始化成功
                Log.w("MainActivity", "初始化成功--->");
                // Init success starts login on the UI thread, and sdkLogin itself adds a
                // 1.5-second delay.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkLogin();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                // SDK初始化失败，重新初始化
                Log.w("MainActivity", "onFailed--->uid--->");
                // Init failure retries init at once with the same product code and key, so
                // repeated failures keep retrying.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Sdk.getInstance().init(MainActivity.this, productCode, productKey);
                    }
                });

            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.w("MainActivity", "登录成功--->uid--->" + (userInfo != null ? userInfo.getUID() : null));
                // A null userInfo leaves uid and token unchanged and shows no login button.
                if (userInfo != null) {
                    uid = userInfo.getUID();
                    token = userInfo.getToken();
                    loadGameUrl();
                }
            }

            @Override
            public void onCancel() {
                Log.w("MainActivity", "取消登录");
                // Both cancel and failure show the login button, so the user can retry through
                // onClick.
                loginCancel();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.w("MainActivity", "login onFailed");
                loginCancel();
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.w("ContentValues", "setLogoutNotifier");
                // After logout the page is reloaded by loadGameUrl with the uid and token still
                // held, and sdkLogin then opens login again after 1.5 seconds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLogin = false;
                        loadGameUrl();
                        sdkLogin();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                Toast.makeText(
                    getApplicationContext(),
                    "SDK logout failed msg: " + code + " | " + msg,
                    Toast.LENGTH_SHORT
                ).show();
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // 切换账号成功
                Log.w("MainActivity", "setSwitchAccountNotifier--->");
                // A new user reloads the game with the new credentials; a null user falls back to
                // a fresh login.
                if (userInfo != null) {
                    uid = userInfo.getUID();
                    token = userInfo.getToken();
                    loadGameUrl();
                } else {
                    sdkLogin();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Toast.makeText(
                    getApplicationContext(),
                    "SDK SwitchAccountNotifier failed msg: " + code + " | " + msg,
                    Toast.LENGTH_SHORT
                ).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(
                    getApplicationContext(),
                    "切换账号取消  ",
                    Toast.LENGTH_SHORT
                ).show();
            }
        }).setPayNotifier(new PayNotifier() {
            // The pay results are not passed to the page here; the handlers are empty.
            @Override
            public void onSuccess(String cpOrderid, String quickOrderid, String extrasParams) {
                // 支付成功
            }

            @Override
            public void onFailed(String cpOrderid, String quickOrderid, String message) {
                // 支付失败
            }

            @Override
            public void onCancel(String cpOrderid) {
                // 支付取消
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // 执行退出游戏流程
                Log.w("ContentValues", "setExitNotifier");
                // The SDK exit confirmation ends the activity and then the whole process.
                MainActivity.this.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.w("ContentValues", "setExitNotifierfail");
            }
        });
    }

    /**
     * Looks up a resource id by name and type in this package; Resources.getIdentifier returns 0
     * when no such resource exists.
     */
    public int getResId(String name, String defType) {
        return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
    }

    /**
     * Created in configFullPackage and exposed to page scripts under the name "Version".
     */
    private VersionCompare versionCompare;


    /**
     * Registers this activity as "AndroidCall" and VersionCompare as "Version" for page scripts.
     * It also sets the static Global.main and ResManager.resPath that VersionCompare works with,
     * so it has to run after webView is found in initView.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void configFullPackage() {
        Global.main = this;
        // The resource path points to the app-specific external Pictures directory.
        ResManager.resPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        versionCompare = new VersionCompare(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "AndroidCall");
        webView.addJavascriptInterface(versionCompare, "Version");
        try {
            // 本地跨域读取
            Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (m != null) {
                m.invoke(webView.getSettings(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry that replaces the default WebViewClient with a VersionWebClient only when
     * isWhole is "1", or when the resource is missing, which is logged as an error. Example:
     * isWhole "0" returns early and keeps the client set in initView.
     */
    public void startPullPackage() {
        int id = ResourcesUtil.getStringId(mContext, "isWhole");
        if (id != 0) {
            iswhole = getString(id);
            if (!iswhole.equals("1")) {
                return;
            }
        } else {
            Log.e("MainActivity", "isWhole" + "-->stringId未找到");
        }

        webView.setWebViewClient(new VersionWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The replacement client keeps the same behaviour after each page load by
                // injecting the message listener again.
                super.onPageFinished(view, url);
                loadUploadJs();
            }
        });
    }

    /**
     * Adds a window message listener to the loaded page. The listener serializes every message
     * whose data has a truthy identify field and passes it to the "android" bridge's sendMessage.
     * isLoadJs then switches reporting from upload to sendMessage.
     */
    private void loadUploadJs() {
        // No result callback is passed, so script errors in the page are not seen here.
        webView.evaluateJavascript("window.addEventListener(\"message\",e=>{var s=e.data.identify;if(s){var n=JSON.stringify(e.data);android.sendMessage(n)}});", null);
        isLoadJs = true;
    }

    /**
     * Finds the login button, background image and WebView, then configures the WebView settings.
     * It installs the "android" JavaScript bridge, keeps the system bars hidden on every layout
     * pass, and finally calls configFullPackage.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void initView() {
        gameLoginbtn = findViewById(ResourcesUtil.getViewId(mContext, "gameLoginBtn"));
        gameLoginbtn.setOnClickListener(this);
        gameBgImageView = findViewById(ResourcesUtil.getViewId(mContext, "gameBg"));
        int isExisBgId = ResourcesUtil.getStringId(mContext, "isExisBg");
        // isExisBg "0" hides the background image at once; any other value shows it until
        // hideGameBg runs after login.
        String isExisBg = getString(isExisBgId);
        Log.w("ContentValues", "gameBgImageView--->" + gameBgImageView);
        gameBgImageView.setVisibility(isExisBg.equals("0")?View.GONE:View.VISIBLE);
        Log.w("ContentValues", "setVisibility--->" + gameBgImageView);
        webView = findViewById(ResourcesUtil.getViewId(mContext, "root_web_view"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Remote debugging of the page is switched off on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 设置webview
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setTextZoom(100);
        // With no cache, each load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The default client injects the message listener after every finished page load, because
        // each new page starts without it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadUploadJs();
            }
        });
        // A hardware layer is used to render the game page.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The bridge is registered under the name "android", which is the object that the injected
        // listener calls through android.sendMessage. Its methods run on a bridge thread and not
        // on the UI thread, which is why SDK calls are posted with runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void openUrl(String str) {
                openBrowser(str);
            }

            @JavascriptInterface
            public void pay(String goodsname, String money, String order, String roleid, String rolename, String serverid, String level) {

                Log.e("ContentValues", "pay: start pay | " + serverid + " | " + rolename + " | " + roleid + " | " + level + " | " + goodsname + " | " + money + " | " + order);


                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(serverid);

                gameRoleInfo.setServerName(serverid);

                if (!server_name.equals("")) {
                    gameRoleInfo.setServerName(server_name);
                }
                gameRoleInfo.setGameRoleName(rolename);
                gameRoleInfo.setGameRoleID(roleid);
                gameRoleInfo.setGameUserLevel(level);
                gameRoleInfo.setVipLevel("0");
                gameRoleInfo.setGameBalance("0");
                gameRoleInfo.setPartyName("");
                gameRoleInfo.setRoleCreateTime(System.currentTimeMillis() / 1000 + "");

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(order);
                orderInfo.setGoodsName(goodsname);
                orderInfo.setCount(1);
                // new BigDecimal throws NumberFormatException on a non-numeric money string, and
                // nothing here catches it.
                BigDecimal amount = new BigDecimal(money);

                orderInfo.setAmount(amount.doubleValue());

                orderInfo.setPrice(amount.doubleValue());

                // 商品id取整数金额，最小为1
                int goodsId = (int) amount.doubleValue() < 1 ? 1 : (int) amount.doubleValue();
                // The "0" pattern prints the integer as plain digits with no grouping separators.
                DecimalFormat decimalFormat = new DecimalFormat("0");

                orderInfo.setGoodsDesc(goodsname);
                orderInfo.setGoodsID(decimalFormat.format(goodsId));

                // The game's order id is also sent as the extras parameter.
                orderInfo.setExtrasParams(order);

                if (!zy_callback_url.equals("0")) {
                    orderInfo.setCallbackUrl(zy_callback_url);
                }

                // The SDK pay call is posted to the UI thread because bridge calls arrive on a
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Payment.getInstance().pay(MainActivity.this, orderInfo, gameRoleInfo);
                    }
                });
            }

            @JavascriptInterface
            public void pay(String goodsname, String money, String order, String roleid, String rolename, String serverid, String level, String param_2) {

                Log.e("ContentValues", "pay: start pay | " + serverid + " | " + rolename + " | " + roleid + " | " + level + " | " + goodsname + " | " + money + " | " + order + "｜" + param_2);

                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(serverid);

                gameRoleInfo.setGameRoleName(rolename);
                gameRoleInfo.setGameRoleID(roleid);
                gameRoleInfo.setGameUserLevel(level);
                gameRoleInfo.setVipLevel("0");
                gameRoleInfo.setGameBalance("0");
                gameRoleInfo.setPartyName("");

                // 是否有创角时间
                String hasCreateTime = getString(ResourcesUtil.getStringId(mContext, "hasCreateTime"));
                // 是否有服务器名称
                String hasServerName = getString(ResourcesUtil.getStringId(mContext, "hasServename"));
                // These first values are defaults, and the configuration checks below overwrite
                // them.
                gameRoleInfo.setRoleCreateTime(System.currentTimeMillis() / 1000 + "");

                gameRoleInfo.setServerName(serverid);

                if (hasServerName.equals("1")) {
                    gameRoleInfo.setServerName(param_2);
                } else {
                    gameRoleInfo.setServerName(serverid);
                }

                if (!server_name.equals("")) {
                    gameRoleInfo.setServerName(server_name);
                }

                if (hasCreateTime.equals("1")) {
                    gameRoleInfo.setRoleCreateTime(param_2);
                } else {
                    gameRoleInfo.setRoleCreateTime(System.currentTimeMillis() / 1000 + "");
                }

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(order);
                orderInfo.setGoodsName(goodsname);
                orderInfo.setCount(1);
                BigDecimal amount = new BigDecimal(money);

                orderInfo.setAmount(amount.doubleValue());

                orderInfo.setPrice(amount.doubleValue());

                // 商品id取整数金额，最小为1
                int goodsId = (int) amount.doubleValue() < 1 ? 1 : (int) amount.doubleValue();
                DecimalFormat decimalFormat = new DecimalFormat("0");

                orderInfo.setGoodsDesc(goodsname);
                orderInfo.setGoodsID(decimalFormat.format(goodsId));

                orderInfo.setExtrasParams(order);

                if (!zy_callback_url.equals("0")) {
                    orderInfo.setCallbackUrl(zy_callback_url);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Payment.getInstance().pay(MainActivity.this, orderInfo, gameRoleInfo);
                    }
                });
            }

            @JavascriptInterface
            public void upload(String type, String name, String value, String server, String ex_type, String ex_p) {
                if (isLoadJs) return;
                Log.w("ContentValues", "upload-->" + server + "-->" + name + "--type-->" + type + "|--server--" + ex_type + "|ex_p--" + ex_p);
            }

            @JavascriptInterface
            public void upload(String type, String name, String value, String server, String ex_type) {
                Log.w("ContentValues", "upload-->" + server + "-->" + name + "--type-->" + type + "|" + ex_type);
                if (isLoadJs) return;
            }

            @JavascriptInterface
            public void sendMessage(String result) {
                // Messages are ignored until loadUploadJs has injected the listener.
                if (!isLoadJs) return;
                Log.w("ContentValues", "upload-->" + result);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (!jsonObject.has("identify")) return;
                    String identify = jsonObject.getString("identify");
                    if (identify.equals("g2460")){
                        if(jsonObject.has("data")){

                            JSONObject data = jsonObject.getJSONObject("data");
                            String action = "";
                            if(data.has("action")){
                                action = data.getString("action");
                            }

                            // Other actions under "g2460" return without any report.
                            if(action.equals("enterGame") || action.equals("create_role") || action.equals("level_up")){
                                String sid = "";
                                if(data.has("srvid")){ sid = data.getString("srvid"); }

                                String sName = "";
                                if(data.has("srvidname")){ sName = data.getString("srvidname"); }

                                // When both keys are present, sname replaces srvidname.
                                if(data.has("sname")){ sName = data.getString("sname"); }

                                String level = "";
                                if(data.has("rolelevel")){ level = data.getString("rolelevel"); }

                                String power = "1";
                                // A missing power defaults to "1", and a missing creation time
                                // defaults to the current time in seconds.
                                if(data.has("power")){  power = data.getString("power"); }

                                String role_name = "";
                                if(data.has("rolename")){  role_name = data.getString("rolename"); }

                                String role_id = "";
                                if(data.has("cproleid")){  role_id = data.getString("cproleid"); }

                                String createtime = System.currentTimeMillis()/1000 + "";
                                if(data.has("createroletime")){  createtime = data.getString("createroletime"); }


                                GameRoleInfo roleInfo = new GameRoleInfo();

                                roleInfo.setServerID(sid);
                                roleInfo.setGameRoleName(role_name);
                                roleInfo.setGameRoleID(role_id);
                                roleInfo.setVipLevel("0");
                                roleInfo.setGameBalance("0");
                                roleInfo.setGameUserLevel(level);
                                roleInfo.setPartyName("无");
                                roleInfo.setPartyId("-1");
                                roleInfo.setGameRoleGender("无");
                                roleInfo.setGameRolePower(power);
                                roleInfo.setPartyRoleId("无");
                                roleInfo.setPartyRoleName("无");
                                roleInfo.setProfessionId("-1");
                                roleInfo.setProfession("无");
                                roleInfo.setFriendlist("无");

                                // The server name falls back to the server id when no name was
                                // given.
                                String server_Name = sid;
                                if(!sName.equals("")){ server_Name = sName; }
                                roleInfo.setServerName(server_Name);

                                // The name is stored even when it is empty, which clears the
                                // override that the pay methods apply.
                                server_name = sName;
                                roleInfo.setRoleCreateTime(createtime);

                                String finalAction = action;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The third argument is true only for create_role, which
                                        // marks that report as a role creation; enterGame and
                                        // level_up pass false.
                                        if (finalAction.equals("create_role")){
                                            User.getInstance().setGameRoleInfo(mainActivity, roleInfo, true);
                                        }else{
                                            User.getInstance().setGameRoleInfo(mainActivity, roleInfo, false);
                                        }
                                    }
                                });

                            }
                            return;
                        }
                        return;
                    }
                    if (identify.equals("openUrl")){
                        String url = "";
                        // getJSONObject throws JSONException when data is missing, and the empty
                        // catch below drops the message.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if(data.has("url")){ url = data.getString("url"); }

                        String finalUrl = url;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty url still reaches openBrowser, which ends in one of its
                                // failure toasts.
                                openBrowser(finalUrl);
                            }
                        });

                        return;
                    }
                } catch (JSONException e) {
                }
            }

            @JavascriptInterface
            public void logout() {
                Log.w("ContentValues", "logout--------------->");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.finish();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

            }
        }, "android");

        View decorView = getWindow().getDecorView();
        // The screen stays on while the game runs.
        decorView.setKeepScreenOn(true);
        // The system bars are hidden again after every layout pass, for example after the soft
        // keyboard closes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hideBottomUIMenu();//隐藏底部状态栏
            }
        });
        // Must follow the findViewById call for webView, because configFullPackage registers its
        // interfaces on that view.
        configFullPackage();
    }

    /**
     * Shows a dialog that cannot be cancelled; confirming it calls the SDK exit, finishes the
     * activity and exits the process.
     */
    private void dinghao() {
        // 踢人
        new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("温馨提示")
            .setMessage("您的账号在其他设备上登录,点击确定退出游戏")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sdk.getInstance().exit(MainActivity.this);
                    MainActivity.this.finish();
                    System.exit(0);
                }
            }).show();
    }

    @Override
    public void onClick(View v) {
        Log.w("MainActivity", "点击了屏幕");
        // The id is compared with a fresh lookup by resource name, because the button's id is not
        // known when the code is built.
        if (v.getId() == ResourcesUtil.getViewId(mContext, "gameLoginBtn")) {
            Log.w("MainActivity", "点击了登录按钮");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkLogin();
                }
            });

        }
    }

    /**
     * Records the request time whatever the user chose, so for the next 48 hours
     * configJurisdiction initializes the SDK without asking. For this activity's request code it
     * then initializes the SDK whether or not the permissions were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commitRequestPremissState();
                if (requestCode == REQUEST_CODE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Sdk.getInstance().init(mainActivity, productCode, productKey);
                        }
                    });
                }
            }
        });
    }

    /**
     * Tries an implicit VIEW intent first. If starting it throws, it tries a fixed list of browser
     * packages in order and uses the first one that resolves. If none resolves it shows a toast,
     * and any other failure ends in the outer toast.
     */
    private void openBrowser(String url){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    try {
                        startActivity(intent);
                    }catch (Exception e){
                        PackageManager pm = getPackageManager();

                        String [] browserPackages = new String[]{
                                "com.android.chrome",        // Chrome
                                "com.tencent.mtt",           // QQ浏览器
                                "com.UCMobile",              // UC浏览器
                                "com.qihoo.browser",         // 360浏览器
                                "com.baidu.browser.app",     // 百度浏览器
                                "com.opera.browser",         // Opera
                                "org.mozilla.firefox",       // Firefox
                                "com.microsoft.emmx",        // Edge
                                "com.huawei.browser",        // 华为
                                "com.miui.browser",          // 小米
                                "com.vivo.browser",          // vivo
                                "com.bbk.browser",           // 步步高
                                "com.samsung.android.app.sbrowser"    // 三星
                        };

                        for (String pkg : browserPackages) {
                            intent.setPackage(pkg);
                            if (intent.resolveActivity(pm) != null) {
                                startActivity(intent);
                                return;
                            }
                        }

                        Toast.makeText(MainActivity.this, "未找到可用浏览器", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    Toast.makeText(MainActivity.this, "打开链接失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes to sdkLogout, so the back key does not reach
        // onBackPressed while this returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.w("ContentValues", "---->点击返回箭头");
            sdkLogout();
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback is forwarded to the SDK singleton, and onResume and onPause also
        // resume and pause the WebView.
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
        Log.w("ContentValues", "onStop---------");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // After the SDK is notified, the WebView is cleared and destroyed, and the process then
        // exits.
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
        if (webView != null) {
            try {
                webView.clearCache(true);
                webView.clearHistory();
                webView.clearFormData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.destroy();
        }
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this request code are returned before they reach the SDK; all others are
        // forwarded.
        if (requestCode == SWITCH_ACCESS_SELECT) {
            return;
        }
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {

        }
    }

    /*** ============================= 游戏的自定义方法 ============================= ***/
    private void checkLogin() {
        if (!isLogin) {
            User.getInstance().login(this);
        }
    }

    // 登录操作
    private void sdkLogin() {
        Log.w("ContentValues", "登录操作 --------------》");

        // 延迟1.5秒后调起登录
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        User.getInstance().login(MainActivity.this);

                    }
                });
            }
        }, 1500L);
    }

    /**
     * Written by the login and switch-account callbacks and read by loadGameUrl; logout does not
     * clear them.
     */
    private String uid;
    private String token;

    //登录失败或取消，显示登录按钮
    private void loginCancel() {
        gameLoginbtn.setVisibility(View.VISIBLE);
    }

    private void loadGameUrl() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                gameLoginbtn.setVisibility(View.GONE);
                hideGameBg();
                // A null or empty uid only hides the button and the background, and loads nothing.
                if (uid != null && !uid.isEmpty()) {

                    String gameURl_new = null;
                    try {
                        gameURl_new = gameURL + "?user_id=" + URLEncoder.encode(uid, "UTF-8") + "&cp_token=" + URLEncoder.encode(token, "UTF-8") + "&v=1.2";

                    } catch (UnsupportedEncodingException e) {
                        gameURl_new = "";
                        e.printStackTrace();
                    }

                    // The logged URL has "https" replaced and leaves out the user parameters.
                    Log.w("MainActivity", "url---->" + gameURL.replace("https", "url"));
                    webView.loadUrl(gameURl_new);

                    isLogin = true;
                    // 输出当前使用的内核
                    Log.w("MainActivity", webView.getIsX5Core() ? "X5内核: " + QbSdk.getTbsVersion(MainActivity.this) : "SDK系统内核");

                }
            }
        }, 0L);
    }

    /**
     * The background stays for 2 more seconds, so it covers the page while the game loads.
     */
    private void hideGameBg() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                gameBgImageView.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    /**
     * Blanks and hides the WebView before asking the SDK to log out; the LogoutNotifier then
     * reloads the game and logs in again.
     */
    private void logOut() {
        webView.loadUrl("");
        webView.setVisibility(View.GONE);
        User.getInstance().logout(this);
    }

    /**
     * When the platform reports that it shows its own exit dialog, the SDK exit flow runs and
     * ExitNotifier ends the process. Otherwise a local dialog is shown: agreeing ends the process,
     * and disagreeing only closes the dialog.
     */
    private void sdkLogout() {
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mainActivity);
        } else {
            final ZYExitDialog myDialog = new ZYExitDialog(this, "", new ClickListen() {
                @Override
                public void clickAgreeBtn() {
                    MainActivity.this.finish();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void clickDisAgreeBtn() {

                }
            });
            myDialog.show();
        }

    }

    /**
     * On API levels above 7 it sends the user to the home screen and leaves the process running;
     * older levels restart the package through ActivityManager.
     */
    private void exitApp() {
        Log.w("ContentValues", "exitApp");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    @Override
    public void onBackPressed() {
        Log.w("ContentValues", "---onBackPressed");
        super.onBackPressed();
    }


    /**
     * Hides only the navigation bar on API 12 to 18, and uses sticky immersive fullscreen on API
     * 19 and above; lower levels are left unchanged.
     */
    public void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Results for this request code are kept from the SDK in onActivityResult.
     */
    private static final int SWITCH_ACCESS_SELECT = 11100;


    public void setUserInfo() {
    }

    /**
     * Reads the flag that records the user's acceptance of the privacy dialog; it is false until
     * commitFirstInitState writes it.
     */
    private boolean getSharedPreferencesFirstInitState() {
        SharedPreferences prefs = getSharedPreferences("firstInit", Context.MODE_PRIVATE);
        return prefs.getBoolean("firstInit", false);
    }

    /**
     * Sets the privacy flag permanently; nothing in this activity clears it.
     */
    private void commitFirstInitState() {
        SharedPreferences sp = getSharedPreferences("firstInit", Context.MODE_PRIVATE);
        //editor主要是用将数据进行存储
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("firstInit", true);
        editor.commit();
    }

    /**
     * Stores the flag together with the time of the request in seconds;
     * getSharedPreferencesPremissState uses that time as the start of the 48-hour window.
     */
    private void commitRequestPremissState() {
        SharedPreferences sp = getSharedPreferences("requestPremiss", Context.MODE_PRIVATE);
        //editor主要是用将数据进行存储
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("requestPremiss", true);
        editor.putLong("start_time", System.currentTimeMillis() / 1000);
        editor.commit();
    }

    /**
     * Returns the stored flag only within 48 hours (172800 seconds) of the recorded time. Example:
     * recorded at t, it returns true at t+172799 and false from t+172800. With no record,
     * start_time is 0 and the result is false.
     */
    private boolean getSharedPreferencesPremissState() {
        SharedPreferences prefs = getSharedPreferences("requestPremiss", Context.MODE_PRIVATE);
        long start_time = prefs.getLong("start_time", 0);

        // 申请记录超过48小时后失效
        if (System.currentTimeMillis() / 1000 - start_time >= 48 * 3600) {
            return false;
        }

        return prefs.getBoolean("requestPremiss", false);
    }


    /**
     * The dialog appears only until the user first agrees. Agreeing stores the flag and then runs
     * configJurisdiction, while disagreeing moves the task to the background with no init, so the
     * dialog returns on the next launch.
     */
    private void showPrivacyView() {
        if (getSharedPreferencesFirstInitState()) {
            configJurisdiction();
            return;
        }
        //隐私政策地址
        String privacyUrl = getString(ResourcesUtil.getStringId(mContext, "privacy_url"));
        new ZYPrivacyDialog(this, privacyUrl, new ClickListen() {
            @Override
            public void clickAgreeBtn() {
                commitFirstInitState();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configJurisdiction();
                    }
                });

            }

            @Override
            public void clickDisAgreeBtn() {
                moveTaskToBack(true);
            }
        }).show();
    }

    /**
     * Returns false on the first denied entry; an empty array gives true.
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's system settings page, and the result returns to onActivityResult with the
     * given request code.
     */
    private void toSetActivity(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Configures the X5 kernel and installs a logging listener before initX5Environment, because
     * these settings have to be in place before TBS starts. Init runs asynchronously:
     * onViewInitFinished reports whether X5 loaded, and on false the system kernel is used.
     */
    private void initX5() {
        QbSdk.setDownloadWithoutWifi(true);
        //设置允许x5内核的最低版本
        QbSdk.setCoreMinVersion(45912);

        // 在调用TBS初始化、创建WebView之前进行如下配置
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int result) {
                Log.i("ContentValues","onDownloadFinished: "+result);
            }

            @Override
            public void onInstallFinish(int result) {
                Log.i("ContentValues","onInstallFinished: "+result);
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.i("ContentValues","Core Downloading: "+progress);
            }
        });

        QbSdk.initX5Environment(mContext, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.i("ContentValues", "onViewInitFinished: " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });

    }
}
