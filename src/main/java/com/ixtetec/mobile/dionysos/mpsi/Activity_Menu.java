/*
 * Drives the app's start screen: it builds a side-drawer layout sized from the display, loads
 * header data and a fixed menu tree, then starts a background update check whose outcome arrives
 * as messages on _handler. The menu tree is a flat list in _entityMenus linked by parent id;
 * showMenu picks the children of one id into _visibleEntityMenus, builds a breadcrumb by walking
 * parents up to "ROOT", and drawMenu rebinds the grid and side list with a fade or a slide. Grid
 * taps drill down or open the Activity named by an entry's form id, and Back climbs one level. The
 * update path runs updateCheck, then doUpdate and fileDownload after the alert is answered, and
 * ends either in an install intent or in the permission request.
 */
package com.ixtetec.mobile.dionysos.mpsi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basewin.services.ServiceManager;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_UserOption;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Help_Call;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Help_Edu;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Menu;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_menu_button_adapter;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_menu_side_item_adapter;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaProgramCheckUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.CollapseAnimation;
import com.ixtetec.mobile.dionysos.mpsi.util.ExpandAnimation;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* 메뉴 Activity
 */



public class Activity_Menu extends Activity_Base implements AdapterView.OnItemClickListener {
    /**
     * Every menu entry, flat; parent links read through getP_MENU_ID form the tree, and initMenu
     * refills it from scratch.
     */
    ArrayList<Entity_Menu> _entityMenus = new ArrayList<Entity_Menu>();
    /**
     * Entries whose menu type is "1", in the same order as _entityMenus; the side list indexes
     * into this list by click position.
     */
    ArrayList<Entity_Menu> _entitySideMenus = new ArrayList<Entity_Menu>();
    /**
     * Children of the level currently shown; the grid adapter is built over it, so grid click
     * positions index into it, and it is cleared and refilled only inside an animation end
     * callback.
     */
    ArrayList<Entity_Menu> _visibleEntityMenus = new ArrayList<Entity_Menu>();

    /**
     * Certificate rows from Dal_Bank; only the first row's business name is shown, and an empty
     * list leaves the header text untouched.
     */
    ArrayList<Entity_BankCert> _entityBankCert = new ArrayList<Entity_BankCert>();

    Dal_Bank _dalBank;
    GridView gvMenu;
    TextView tvMenuName;
    TextView tvBizName;
    ListView _listView;

    /**
     * Set when a level finishes drawing, so it holds the id whose children are on screen; reused
     * after rotation, after the options screen and by the retained-instance hook.
     */
    String _pMenuId = "";    // onBackPressed()시 이전 메뉴로 돌아가기 위해서
    /**
     * Id of the first entry whose parent is "ROOT"; Back exits the activity once the visible
     * level's parent equals it.
     */
    String _topMenuId = "";

    ImageView _btnSide;     // Side 영역 열고 닫기 버튼
    ImageView _btnOption;

    LinearLayout _layMenual;
    LinearLayout _layCall;

    LinearLayout.LayoutParams _headerPanelParameters;    // Header 영역
    LinearLayout.LayoutParams _listViewParameters;        // Side 영역
    FrameLayout.LayoutParams _menuPanelParameters;        // Menu 영역
    FrameLayout.LayoutParams _slidingPanelParameters;    // Side + Menu 영역

    RelativeLayout _headerPanel;
    LinearLayout _menuPanel;
    LinearLayout _slidingPanel;

    /**
     * Must match the real drawer state: Back reads it to close the drawer first, and reloadHeader
     * resets it because a re-inflated layout starts closed.
     */
    boolean _isExpanded;                // Side + Memu 영역 열고 닫기

    DisplayMetrics _metrics;            // 현재 디스플레이의 정보
    /**
     * Three quarters of the screen width in pixels, used as the menu panel width and passed to
     * both drawer animations.
     */
    int _panelWidth;                    // Side + Menu 영역의 너비

    boolean _isFirstLoad = true;

    // 앱 업데이트 소스
    final int UPDATE_CHECK = 1;
    /**
     * Message codes for _handler; worker threads send them and handleMessage runs on the UI
     * thread. USER_OPTION doubles as the request code for the options screen.
     */
    final int NEED_UPDATE = 2;
    final int NOT_NEED_UPDATE = 3;
    final int FINISH_UPDATE_DOWNLOAD = 5;
    final int HANDLER_PROGRESS = 4;
    final int SHOW_UPDATE_CONFIRM = 6;
    final int USER_OPTION = 7;
    /**
     * Written by the update-check thread and read later by the download thread to build the APK
     * name; empty means no version was read.
     */
    String _newVersion;

    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A launch on top of an existing task, or a creation that is already finishing, closes at
        // once so only one root menu runs; returning skips layout and update work for that
        // instance.
        if(!isTaskRoot() || isFinishing()) {
            finish();
            return;
        }

        // 초기화시 항상 실행되어야 할 소스
        initLayout();
        loadHeader();

        //업데이트 체크
        _newVersion = "";
        // Starts the chain that ends either in the update prompt or in checkPermission, so
        // permissions are requested only after the check resolves.
        updateCheck();

        //단말기가 XPDA-A 일경우에만 서비스 초기화
        if (Build.MODEL.toString().equals("XPDA-A")) {
            // The service initialisation runs only when the device model string matches exactly.
            ServiceManager.getInstence().init(getApplicationContext());
        }
    }

    /**
     * 업데이트 체크
     */
    private void updateCheck() {
        // The dialog stays up until handleMessage hides it on NOT_NEED_UPDATE or
        // FINISH_UPDATE_DOWNLOAD.
        showProgressDialog("업데이트 체크중입니다...");
        new Thread(new Runnable() {
            public void run() {
                try{
                    // Holds the check back 2.5 seconds before downloading, on the worker thread so
                    // the UI keeps drawing.
                    Thread.sleep(2500);
                    // Downloads without progress messages, overwriting the same local file on each
                    // launch.
                    fileDownload("/sdcard/Download/dpayVersion.txt", Config.dionysos_baseUrl + "dpay/mpsi_version.txt", false);
                    File versionFile = new File("/sdcard/Download/dpayVersion.txt");

                    StringBuilder text = new StringBuilder();
                    // All lines are joined with no separator and the result is trimmed, so a file
                    // holding "91" followed by a newline yields "91".
                    BufferedReader br = new BufferedReader(new FileReader(versionFile));
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();
                    _newVersion = text.toString();
                    _newVersion = _newVersion.trim();

                    // The version code compared here and the one shown in the footer are both
                    // fixed at 90; the two literals must stay equal.
                    String appVersion = String.valueOf(90);
                    // The test is string inequality, not ordering: any non-empty value other than
                    // "90", such as "89" or "91", prompts for an update, while an empty file
                    // counts as up to date.
                    if (!_newVersion.equals("") && !_newVersion.equals(appVersion)) {
                        _handler.sendEmptyMessage(SHOW_UPDATE_CONFIRM);
                    } else {
                        _handler.sendEmptyMessage(NOT_NEED_UPDATE);
                    }
                }catch(Exception e){
                    // Any failure (network, file or read) is treated as up to date, so the flow
                    // still reaches the permission request.
                    e.printStackTrace();
                    _handler.sendEmptyMessage(NOT_NEED_UPDATE);
                }
            }
        }).start();
    }

    // Layout 정의를 위한 메소드
    private void initLayout() {

        // Inflating replaces every view, so every field below is looked up again;
        // onConfigurationChanged relies on this by calling initLayout a second time.
        setContentView(R.layout.activity_menu);

        // 메뉴영역
        gvMenu = findViewById(R.id.gvMenu);
        tvMenuName = findViewById(R.id.tvMenuName);
        tvBizName = findViewById(R.id.tvBizNm);

        System.out.println("dddddd : " + gvMenu.isHardwareAccelerated());
        // 디스플레이 사이즈 가져오기
        _metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(_metrics);
        // For example, a 1080-pixel-wide display gives 810 pixels for the menu panel.
        _panelWidth = (int) (_metrics.widthPixels * 0.75);    // left side menu의 너비: 75%

        // Header 영역
        _headerPanel = findViewById(R.id.lay_menu_header);
        // The casts require the parents of these views to be the layout types named; a different
        // parent in the XML throws ClassCastException here.
        _headerPanelParameters = (LinearLayout.LayoutParams) _headerPanel.getLayoutParams();
        _headerPanelParameters.width = _metrics.widthPixels;
        _headerPanel.setLayoutParams(_headerPanelParameters);

        // Menu 영역
        _menuPanel = findViewById(R.id.lay_menu_panel);
        _menuPanelParameters = (FrameLayout.LayoutParams) _menuPanel.getLayoutParams();
        _menuPanelParameters.width = _panelWidth;
        _menuPanel.setLayoutParams(_menuPanelParameters);

        // Side + Menu 영역
        _slidingPanel = findViewById(R.id.lay_menu_slide_panel);
        _slidingPanelParameters = (FrameLayout.LayoutParams) _slidingPanel.getLayoutParams();
        // The header, the sliding panel and the side list each take the full width, while only the
        // menu panel is narrowed to _panelWidth.
        _slidingPanelParameters.width = _metrics.widthPixels;
        _slidingPanel.setLayoutParams(_slidingPanelParameters);

        // Side 영역
        _listView = findViewById(R.id.lv_menu_side);
        _listViewParameters = (LinearLayout.LayoutParams) _listView.getLayoutParams();
        _listViewParameters.width = _metrics.widthPixels;
        _listView.setLayoutParams(_listViewParameters);
        // 이후 showMenu() 메소드의 drawMenu() 내부에서 로딩할 예정
        _listView.setAdapter(new ul_menu_side_item_adapter(Activity_Menu.this, _entitySideMenus));

        _layMenual = findViewById(R.id.lay_help_edu);
        _layCall = findViewById(R.id.lay_help_call);

        // One listener serves both the grid and the side list; onItemClick tells them apart by the
        // parent's view id.
        gvMenu.setOnItemClickListener(this);
        _listView.setOnItemClickListener(this);

        // 실행 버튼
        _btnSide = findViewById(R.id.img_menu_slide_button);
        _btnSide.setImageResource(R.drawable.side_menu_button);
        _btnSide.setOnClickListener(new View.OnClickListener() {
            // 실행 버튼의 이벤트 Listener(열기 및 닫기)
            @Override
            public void onClick(View v) {
                // Side + Menu 영역을 의미 -> false:비확장 true:확장
                if (_isExpanded == false) {
                    // The flag flips and the icon swaps before the animation is built; the
                    // animation objects are not kept, so only their construction is relied on.
                    _isExpanded = true;
                    _btnSide.setImageResource(R.drawable.side_menu_button_c);
                    // The arguments mirror those of the collapse call below, with the 0.0 and 0.75
                    // relative values swapped.
                    new ExpandAnimation(_slidingPanel, _panelWidth,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, 0, 0.0f, 0, 0.0f);

                } else {
                    _isExpanded = false;
                    _btnSide.setImageResource(R.drawable.side_menu_button);
                    new CollapseAnimation(_slidingPanel, _panelWidth, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF,
                            0.0f, 0, 0.0f, 0, 0.0f);

                }
            }
        });

        _btnOption = findViewById(R.id.img_menu_option_button);
        _btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Menu.this, Activity_UserOption.class);
                // The request code lets onActivityResult rebuild the menus when the options screen
                // closes.
                startActivityForResult(intent, USER_OPTION);
                overridePendingTransition(R.anim.animation_up, R.anim.animation_none);
            }
        });

        _layMenual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cd_Help_Edu cdHelpEdu = new Cd_Help_Edu(Activity_Menu.this);
                cdHelpEdu.show();
            }
        });

        _layCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cd_Help_Call cdHelpCall = new Cd_Help_Call(Activity_Menu.this);
                cdHelpCall.show();
            }
        });

        // 하단 버전표시
        tvVersion = findViewById(R.id.menu_tv_version);

    }

    // 초기화시 항상 실행되어야 할 Layout load 메소드
    private void loadHeader() {
        _isMenuActivity = true;
        _dalBank = new Dal_Bank();

        // Keeps only the screen-size bits of the layout value in the shared Config field.
        Config.screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // 1. 로컬디비 체크
        BonaLocalDBUtil bonaLocalDBUtil = BonaLocalDBUtil.getInstance(this);
        // The local database is copied in before the program check and getBankCert below query it.
        if (!bonaLocalDBUtil.IsExistDB()) {
            bonaLocalDBUtil.copyDB(this);
        }

        // 2. 프로그램 체크
        BonaProgramCheckUtil bonaProgramCheckUtil = new BonaProgramCheckUtil(this);
        bonaProgramCheckUtil.checkLocalDb();

        // Read before loadHeaderText, which shows the first row's name.
        _entityBankCert = _dalBank.getBankCert(this);

        // 3. 상단 인증정보 출력
        loadHeaderText();

        // 4. 메뉴 판별
        initMenu();

        // Searches all but the last entry for the first one whose parent is "ROOT"; if none
        // matches, _topMenuId stays empty and showMenu draws the children of the empty id.
        int count = _entityMenus.size() - 1;
        for (int i = 0; i < count; i++) {
            if (_entityMenus.get(i).getP_MENU_ID().equals("ROOT")) {
                _topMenuId = _entityMenus.get(i).getMENU_ID();
                break;
            }
        }
        // The single-argument showMenu fades without sliding; it is used for the first draw and
        // for redraws of the same level.
        showMenu(_topMenuId);

        // The footer reads "Ver.2.01.068(90)".
        String appVersion = String.valueOf(90);
        tvVersion.setText(String.format("Ver.%s(%s)", "2.01.068", appVersion));

        // 5. 이전 저장된 targeturl 값이 kt or oci라면 prod로 변경해줌
        convertTargetServer();
    }

    /**
     * Used after rotation: the header text and current level are redrawn into the freshly inflated
     * views without reloading the menu tree or certificates.
     */
    private void reloadHeader() {
        loadHeaderText();
        _isExpanded = false;
        showMenu(_pMenuId);
    }

    private void loadHeaderText() {
        // With no certificates nothing is written, so the layout's default text remains.
        if (_entityBankCert.size() == 0) {
            return;
        }
        tvBizName.setText(_entityBankCert.get(0).getMXNM().trim());
    }

    // List or Grid Menu 클릭시 발생하는 이벤트
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String menuEnableCd = "0";
        String menuType = "0";
        String menuId = "";
        String menuFormId = "";

        // Position indexes whichever list backs the clicked view: _visibleEntityMenus for the
        // grid, _entitySideMenus for the side list.
        if (parent.getId() == R.id.gvMenu) {
            menuEnableCd = _visibleEntityMenus.get(position).getENABLE_CD();
            menuType = _visibleEntityMenus.get(position).getMENU_TYPE();
            menuId = _visibleEntityMenus.get(position).getMENU_ID();
            menuFormId = _visibleEntityMenus.get(position).getFORM_ID();

        } else {
            menuEnableCd = _entitySideMenus.get(position).getENABLE_CD();
            menuType = _entitySideMenus.get(position).getMENU_TYPE();
            menuId = _entitySideMenus.get(position).getMENU_ID();
            menuFormId = _entitySideMenus.get(position).getFORM_ID();
        }

        // An enable code of "0" blocks the entry with an alert before its type is looked at.
        if (menuEnableCd.equals("0")) {
            showAlert(Activity_Base.ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, StringDoc.ERROR_NO_AUTH, null);
            return;
        }

        // Type "1" entries are leaves that open a screen; any other type is a folder whose
        // children are drawn next.
        if (menuType.equals("1")) {

            // FORM_ID에 의해서 해당 Activity로 이동...
            if (menuFormId != null) {
                try {
                    // The form id is a class simple name resolved inside the activity subpackage,
                    // so a form id of X loads com.ixtetec.mobile.dionysos.mpsi.activity.X; a name
                    // with no such class only prints a stack trace and the tap does nothing.
                    Class<?> newClass = Class.forName("com.ixtetec.mobile.dionysos.mpsi.activity." + menuFormId);
                    Intent intent = new Intent(this, newClass);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_up, R.anim.animation_half_up);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {

            if (!menuId.equals("")) {
                // Forward navigation: the grid slides out to the left and the new level slides in
                // from the right.
                showMenu(menuId, true);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // 앱의 종료는 첫번째 메뉴에서만 가능하도록 함...
        if (_isExpanded) {
            // The first Back press closes an open drawer through the same click handler, so flag,
            // icon and animation stay consistent.
            _btnSide.callOnClick();
            return;
        }
        // The parent of the first visible entry is the level now shown; _pMenuId is the fallback
        // when that level has no children.
        String pMenuId = _pMenuId;
        if (_visibleEntityMenus.size() > 0) {
            pMenuId = _visibleEntityMenus.get(0).getP_MENU_ID();
        }
        // Exits when the shown level is the top menu or has an empty parent id; otherwise Back
        // stays in the app.
        if (pMenuId.equals(_topMenuId) || pMenuId == null || pMenuId.equals("")) {
            super.onBackPressed();
            return;
        }
        // Finds the parent of the shown level; the loop does not stop early, so the last matching
        // entry wins, and "ROOT" remains when none matches. Example: while the children of B are
        // shown and B's parent is A, the children of A are drawn next.
        String menuId = "ROOT";
        for (int i = 0; i < _entityMenus.size(); i++) {
            if (_entityMenus.get(i).getMENU_ID().equals(pMenuId)) {
                menuId = _entityMenus.get(i).getP_MENU_ID();
            }
        }
        // Backward navigation reverses the slide directions.
        showMenu(menuId, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Depth 를 한개씩 들어가면서 메뉴를 보여주기 위한 메소드
    // animation 기능 포함: 투명하게 사라졌다 나타남
    private void showMenu(final String menuId) {

        // With an empty tree nothing is animated and the grid keeps its content.
        if (_entityMenus.size() == 0) {
            // 메뉴 아이템이 없을경우
            return;
        }

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);    // 투명하게
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(200);

        gvMenu.startAnimation(alpha);

        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The list is rebuilt only after the fade-out ends, so the old items stay on
                // screen while fading.
                _visibleEntityMenus.clear();

                _pMenuId = menuId;

                int count = _entityMenus.size();
                for (int i = 0; i < count; i++) {
                    if (_entityMenus.get(i).getP_MENU_ID().equals(menuId)) {
                        _visibleEntityMenus.add(_entityMenus.get(i));
                    }
                }

                // Builds the breadcrumb by prepending names while walking parent links up to
                // "ROOT": for a level C under B under A under "ROOT" it yields "A > B > C > ",
                // trailing separator included.
                int e = 0;
                String pMenuId = menuId;
                String menuPath = "";
                while (!pMenuId.equals("ROOT")) {
                    for (e = 0; e < _entityMenus.size(); e++) {
                        if (_entityMenus.get(e).getMENU_ID().equals(pMenuId)) {
                            menuPath = _entityMenus.get(e).getMENU_NM() + " > " + menuPath;
                            pMenuId = _entityMenus.get(e).getP_MENU_ID();
                            break;
                        }
                    }
                    // When an id on the path has no entry, the inner loop ends with e equal to the
                    // size and the walk stops there, so a broken parent link cannot loop forever.
                    if (e == _entityMenus.size())
                        pMenuId = "ROOT";
                }

                drawMenu(menuPath);
            }
        });
    }

    // 특정 조건에 부합하는 Depth의 메뉴 아이템들을 로딩한다.
    private void drawMenu(String menuPath) {
        // New adapters are built on every draw rather than notified; the side list is rebound over
        // the unchanged side entries.
        gvMenu.setAdapter(new ul_menu_button_adapter(this, _visibleEntityMenus));
        _listView.setAdapter(new ul_menu_side_item_adapter(Activity_Menu.this, _entitySideMenus));
        tvMenuName.setText(String.format("%s", menuPath));

        // Fades back in over 200 ms, matching the fade-out in showMenu.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(200);

        gvMenu.startAnimation(anim);
    }

    // Depth 를 한개씩 들어가면서 메뉴를 보여주기 위한 메소드
    // animation 기능 포함: 다음 : 왼쪽으로 사라지고 오른쪽에서 나타남, 이전 : 반대 방향
    private void showMenu(final String menuId, final boolean forword) {

        if (_entityMenus.size() == 0) {
            return;
        }

        // Same steps as the one-argument showMenu, plus a horizontal slide played together with
        // the fade.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);    // 투명하게
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(200);

        // The vertical start and end both use the grid's scaleY, so there is no vertical travel;
        // forward moves 100 pixels left, back 100 pixels right.
        TranslateAnimation slide;
        if (forword == true)
            slide = new TranslateAnimation(0, -100, gvMenu.getScaleY(), gvMenu.getScaleY()); // 왼쪽으로
        else
            slide = new TranslateAnimation(0, 100, gvMenu.getScaleY(), gvMenu.getScaleY()); // 오른쪽으로

        slide.setInterpolator(new AccelerateInterpolator());
        slide.setDuration(200);

        // Passing false lets each child animation keep its own interpolator instead of sharing the
        // set's.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha);
        set.addAnimation(slide);

        gvMenu.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Identical to the one-argument version's callback except that the direction is
                // passed on to drawMenu.
                _visibleEntityMenus.clear();
                _pMenuId = menuId;
                int count = _entityMenus.size();
                for (int i = 0; i < count; i++) {
                    if (_entityMenus.get(i).getP_MENU_ID().equals(menuId)) {
                        _visibleEntityMenus.add(_entityMenus.get(i));
                    }
                }
                int e = 0;
                String pMenuId = menuId;
                String menuPath = "";
                while (!pMenuId.equals("ROOT")) {
                    for (e = 0; e < _entityMenus.size(); e++) {
                        if (_entityMenus.get(e).getMENU_ID().equals(pMenuId)) {
                            menuPath = _entityMenus.get(e).getMENU_NM() + " > " + menuPath;
                            pMenuId = _entityMenus.get(e).getP_MENU_ID();
                            break;
                        }
                    }
                    if (e == _entityMenus.size())
                        pMenuId = "ROOT";
                }

                drawMenu(menuPath, forword);
            }
        });
    }

    // 특정 조건에 부합하는 Depth의 메뉴 아이템들을 로딩한다.
    private void drawMenu(String menuPath, boolean forword) {
        gvMenu.setAdapter(new ul_menu_button_adapter(this, _visibleEntityMenus));
        _listView.setAdapter(new ul_menu_side_item_adapter(Activity_Menu.this, _entitySideMenus));
        tvMenuName.setText(String.format("%s", menuPath));

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(200);

        TranslateAnimation slide;

        // The new level enters from the side opposite to where the old one left: from +100 going
        // forward, from -100 going back, ending at its normal position.
        if (forword == true)
            slide = new TranslateAnimation(100, 0, gvMenu.getScaleY(), gvMenu.getScaleY());
        else
            slide = new TranslateAnimation(-100, 0, gvMenu.getScaleY(), gvMenu.getScaleY());

        slide.setInterpolator(new DecelerateInterpolator());
        slide.setDuration(200);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim);
        set.addAnimation(slide);

        gvMenu.startAnimation(set);
    }

    //  화면회전 등에 의한 재시작시 현재 메뉴를 유지하기 위한 메소드(deprecated)
    @Override
    @Deprecated
    public Object onRetainNonConfigurationInstance() {
        // The id of the shown level is handed to the framework for the restarted instance.
        return _pMenuId;    // data 재 로딩은 방지
    }

    // 화면회전시 이벤트 함수
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait values re-inflate; any other orientation value leaves the
        // current views in place.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {

            // Re-measures the display so panel widths follow the new orientation, then
            // reloadHeader redraws the current level into the new views.
            initLayout();
            reloadHeader();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 인증등록 후 돌아오면 상단 인증정보 다시 출력
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads certificates whenever the activity returns from being stopped, so a
        // registration made on another screen shows in the header.
        _entityBankCert = _dalBank.getBankCert(this);
        loadHeaderText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preference에 접근하기 위한 초기화 설정
        _config = new Config(getPreferences("TARGET_SERVER", "PROD"));
    }

    /**
     * Rebuilds the whole tree on each call; the clears keep repeated calls from onActivityResult
     * from duplicating entries.
     */
    private void initMenu() {

        _entityMenus.clear();
        _entitySideMenus.clear();

        // Layer 0
        _entityMenus.add(new Entity_Menu("SYSTEM", "PM00", "ROOT", "PM00", "0", "0", "Dionysos Pay", "", "", "", "0", "", "1", "", "", ""));

        // Layer 1
        _entityMenus.add(new Entity_Menu("USER", "PM00_1", "PM00", "PM00", "1", "1", "주류결제", "", "", "", "0", "1", "1", "", "icon_activity_bank", "주류결제/잔액조회/일일정산"));
        _entityMenus.add(new Entity_Menu("USER", "PM00_2", "PM00", "PM00", "2", "1", "신용결제", "", "", "", "0", "1", "1", "", "icon_activity_credit", "신용결제/결제취소"));
        _entityMenus.add(new Entity_Menu("USER", "PM00_3", "PM00", "PM00", "3", "1", "인증등록", "", "Activity_Bank_Cert", "", "1", "1", "1", "", "icon_activity_bank_cert", "주류 및 신용가맹점 인증"));
        _entityMenus.add(new Entity_Menu("USER", "PM00_4", "PM00", "PM00", "4", "1", "사용등록", "", "Activity_Registration", "", "1", "1", "1", "", "icon_activity_registration", "기기 활성화"));
        _entityMenus.add(new Entity_Menu("USER", "PM00_5", "PM00", "PM00", "5", "1", "처리결과조회", "", "Activity_Bank_Result", "", "1", "1", "1", "", "icon_activity_bank_result", "주류 및 신용결제 결과조회"));


        // Layer 2
        _entityMenus.add(new Entity_Menu("USER", "PM00_11", "PM00_1", "PM00", "11", "2", "대금결제", "", "Activity_Bank_Pay", "", "1", "1", "1", "", "icon_activity_bank_pay", "주류카드로 결제합니다."));
        _entityMenus.add(new Entity_Menu("USER", "PM00_12", "PM00_1", "PM00", "12", "2", "잔액조회", "", "Activity_Bank_Balance", "", "1", "1", "1", "", "icon_activity_bank_balance", "주류카드 계좌의 잔액을 조회합니다."));
        _entityMenus.add(new Entity_Menu("USER", "PM00_14", "PM00_1", "PM00", "14", "2", "일일정산", "", "Activity_Bank_Daily", "", "1", "1", "1", "", "icon_activity_bank_daily", "일일 결제내역을 집계합니다."));

        // The credit entries depend on the stored PG preference, which defaults to "KCP": that
        // value adds two entries, any other value adds four different ones, and a changed
        // preference takes effect when the tree is rebuilt on return from the options screen.
        if (getPreferences("SELECT_PG", "KCP").equals("KCP")) {
            _entityMenus.add(new Entity_Menu("USER", "PM00_11", "PM00_2", "PM00", "21", "2", "신용결제", "", "Activity_Credit_Pay", "", "1", "1", "1", "", "icon_activity_credit_pay", "신용카드로 결제합니다."));
            _entityMenus.add(new Entity_Menu("USER", "PM00_12", "PM00_2", "PM00", "22", "2", "결제취소", "", "Activity_Credit_Cancel", "", "1", "1", "1", "", "icon_activity_credit_cancel", "신용결제를 취소합니다."));
        } else {
            _entityMenus.add(new Entity_Menu("USER", "PM00_11", "PM00_2", "PM00", "21", "2", "신용결제", "", "Activity_Credit_Pay_BonaPG", "", "1", "1", "1", "", "icon_activity_credit_pay", "신용카드로 결제합니다."));
            _entityMenus.add(new Entity_Menu("USER", "PM00_12", "PM00_2", "PM00", "22", "2", "신용인증등록", "", "Activity_Credit_Cert_BonaPG", "", "1", "1", "1", "", "icon_activity_bank_cert", "신용가맹점 인증."));
            _entityMenus.add(new Entity_Menu("USER", "PM00_13", "PM00_2", "PM00", "23", "2", "신용결제조회", "", "Activity_Credit_Result_BonaPG", "", "1", "1", "1", "", "icon_activity_bank_result", "신용결제 결과조회."));
            _entityMenus.add(new Entity_Menu("USER", "PM00_14", "PM00_2", "PM00", "24", "2", "결제취소", "", "Activity_Credit_Cancel_BonaPG", "", "1", "1", "1", "", "icon_activity_credit_cancel", "신용결제를 취소합니다."));

        }

        // Side entries are copied in tree order, so the side list follows the order of the adds
        // above.
        for (int i = 0; i < _entityMenus.size(); i++) {
            if (_entityMenus.get(i).getMENU_TYPE().equals("1"))
                _entitySideMenus.add(_entityMenus.get(i));
        }
    }

    @Override
    public void onAlertDialog(DialogInterface dialog, int which, String alertTag) {

        // 업데이트 패치 다운로드
        if (alertTag.equals("DO_UPDATE")) {
            // Any button on an alert tagged "DO_UPDATE" starts the download, because which is not
            // checked; every tag is then passed to the base class.
            _handler.sendEmptyMessage(NEED_UPDATE);
        }
        super.onAlertDialog(dialog, which, alertTag);
    }

    // 설정 > 권한 에서 사용자 권한 허용하도록 추가
    private void checkPermission() {
        // Both callbacks are empty, so granting or denying changes nothing in this class.
        PermissionListener permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                // 권한 허용 되었을때의 코드
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // 권한 거부 되었을때의 코드
            }
        };

        // Asks for storage, coarse location and phone state together, showing the rationale first
        // and the denied text if refused.
        TedPermission.create()
                .setPermissionListener(permissionlistener)
                .setRationaleMessage("앱 실행권한 확인. \n인증정보 저장을 위해 외부 저장장치에 접근합니다.\n주변의 결제기기를 검색하기 위해 위치정보에 접근합니다.\n전화번호를 불러와 화면에 표시합니다.")
                .setDeniedMessage("권한이 거부되었습니다. [설정] > [권한] 에서 권한을 허용할 수 있습니다.")
                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE")
                .check();
    }

    /***
     * @param SavePath 파일 저장경로
     * @param DownLoadUrl 다운로드 경로
     * @param sendProgress true인 경우 다운로드 진행도를 _handler로 전달
     * @throws Exception 에러발생시 에러처리
     */
    public void fileDownload(String SavePath, String DownLoadUrl, boolean sendProgress) throws Exception {
        // The URL is opened twice: this connection supplies only the content length, and
        // openStream below opens a second one for the body.
        URL url = new URL(DownLoadUrl);
        URLConnection conn = url.openConnection();
        conn.connect();
        // -1 when the server sends no length, in which case arg2 of every progress message is -1.
        int fileSize = conn.getContentLength();
        InputStream is = new BufferedInputStream(url.openStream());
        OutputStream os = null;
        try {
            os = new FileOutputStream(SavePath);
            // 10 KB buffer; a read may return fewer bytes, and only count bytes are written each
            // time.
            byte data[] = new byte[1024 * 10];
            long total = 0;
            int count;
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);

                // With progress on, each chunk posts the running total and the size, then sleeps 5
                // ms: a 1 MB body takes at least 103 reads (1048576 / 10240 rounded up), adding at
                // least about half a second.
                if (sendProgress) {
                    total += count;
                    Message msg = _handler.obtainMessage();
                    msg.what = HANDLER_PROGRESS;
                    // The cast to int limits the reported total to files under 2 GB.
                    msg.arg1 = (int) total;
                    msg.arg2 = fileSize;
                    _handler.sendMessage(msg);

                    // 조금(?) slow 하기 위한 빌미
                    Thread.sleep(5);

                }
            }
            os.flush();
        } finally {
            // The finally block closes the output, the input and any HTTP connection even when a
            // read or write throws, and the exception still reaches the caller.
            if (os != null) os.close();
            is.close();
            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * UI thread's looper and the dialogs and intents in handleMessage run there even when worker
     * threads send the messages.
     */
    Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The alert's tag "DO_UPDATE" is what onAlertDialog matches to send NEED_UPDATE.
            if (msg.what == SHOW_UPDATE_CONFIRM) {
                // 새로운 버전이 있음을 알림
                Activity_Menu.this.showAlert("새로운 버전이 출시되었습니다.\n앱을 업데이트합니다.", "DO_UPDATE");
            } else if (msg.what == NOT_NEED_UPDATE) {
                // 업데이트가 필요없다면 권한체크 진행.
                Activity_Menu.this.hideProgressDialog();
                // Reached both when no update is needed and when any update step fails, so the
                // permission request is the common end of the update flow.
                checkPermission();

            } else if (msg.what == NEED_UPDATE) {

                // 서버에서 업데이트용 파일 다운로드
                showProgressDialog("파일 다운로드중...", 100, 0);
                // Opens a 0-of-100 progress dialog that HANDLER_PROGRESS messages then redraw with
                // the real byte counts.
                Activity_Menu.this.doUpdate();

            } else if (msg.what == HANDLER_PROGRESS) {
                // 업데이트용 파일 다운로드 진행도를 표시한다.
                showProgressDialog("파일 다운로드중...", msg.arg2, msg.arg1);
            } else if (msg.what == FINISH_UPDATE_DOWNLOAD) {
                // msg.obj carries the saved APK path from doUpdate; it is wrapped in a file URI
                // and opened with the package archive MIME type.
                Activity_Menu.this.hideProgressDialog();
                String fileName = (String) msg.obj;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                Log.d("APK", "apk 설치");
                startActivity(intent);
            }
        }
    };

    private void doUpdate() {

        new Thread(new Runnable() {
            public void run() {
                // The APK name and URL both come from the downloaded version string: "91" gives
                // mpsi_v91.apk in the download folder and dpay/mpsi_v91.apk on the server.
                String fileName = "mpsi_v" + _newVersion + ".apk";
                String savePath = "/sdcard/Download/" + fileName;
                String downUrl = Config.dionysos_baseUrl + "dpay/" + fileName;
                // For "91" the canonical parent is the download folder and the check passes; a
                // version containing "/../" resolves elsewhere and throws before any request is
                // made.
                try {
                    // 서버가 준 버전 문자열이 다운로드 폴더 밖을 가리키면 받지 않는다.
                    if (!new File(savePath).getCanonicalFile().getParent().equals(new File("/sdcard/Download/").getCanonicalPath())) {
                        throw new IOException("잘못된 버전: " + _newVersion);
                    }
                    // sendProgress 가 true인경우, _handler.sendMessage(msg);
                    // 로 파일 다운로드 현황을 UI에 반영하게 된다.
                    fileDownload(savePath, downUrl, true);

                    // 이 앱과 같은 패키지, 같은 서명의 설치파일만 설치로 넘긴다.
                    PackageManager pm = getPackageManager();
                    // The archive is parsed from disk; null means it could not be read as a
                    // package, and that case is rejected with the others.
                    PackageInfo apk = pm.getPackageArchiveInfo(savePath, PackageManager.GET_SIGNATURES);
                    // Signatures are compared as whole arrays with Arrays.equals, so their count
                    // and order must match the installed package.
                    if (apk == null || !getPackageName().equals(apk.packageName)
                            || !Arrays.equals(apk.signatures, pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
                        throw new SecurityException("서명이 다른 설치파일: " + savePath);
                    }

                    // Waits 1.5 s before the finish message, so the full progress bar stays
                    // visible briefly.
                    Thread.sleep(1500);
                    Message msg = new Message();
                    msg.what = FINISH_UPDATE_DOWNLOAD;
                    msg.obj = savePath;
                    _handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including the path and signature checks, falls back to
                    // NOT_NEED_UPDATE, which hides the dialog and moves on to the permission
                    // request; the downloaded file is not deleted.
                    _handler.sendEmptyMessage(NOT_NEED_UPDATE);
                }
            }
        }).start();
    }

    /**
     * Rewrites only the two listed server values to "PROD"; any other stored value, or the
     * default, is kept.
     */
    private void convertTargetServer() {
        String targetsvr = getPreferences("TARGET_SERVER", "PROD");

        if (targetsvr.equals("KT") || targetsvr.equals("OCI")) {

            setPreferences("TARGET_SERVER", "PROD");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for any result code, since the options screen may have changed the PG preference
        // that shapes initMenu.
        if (requestCode == USER_OPTION) {

            initMenu();
            // Same search as in loadHeader, over all but the last entry.
            int count = _entityMenus.size() - 1;
            for (int e = 0; e < count; e++) {
                if (_entityMenus.get(e).getP_MENU_ID().equals("ROOT")) {
                    _topMenuId = _entityMenus.get(e).getMENU_ID();
                    break;
                }
            }
            // Redraws the level that was shown, now from the rebuilt tree; if that id no longer
            // has children the grid comes up empty.
            showMenu(_pMenuId);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
