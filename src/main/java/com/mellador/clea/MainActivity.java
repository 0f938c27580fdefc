/*
 * Home screen of the app. initViews binds the layout, routes every clickable view through one
 * listener to onViewClick, builds a two-page pager and starts the MainPresenter. Pages with a done
 * flag in preferences open either a fresh flow, after asking the presenter to schedule a reset, or
 * a result or shortcut variant. Usage callbacks from the presenter are stored in preferences and
 * re-posted on RxBus. Ad view events are forwarded the same way until onDestroy. A back press
 * closes the drawer first, and otherwise two presses within two seconds are needed to leave.
 */
package com.mellador.clea;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.cleaner.booster.cooler.ago.R;

import java.util.ArrayList;

/**
 * 主的activity
 */

public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener, ScanCallback {
    /**
     * Assigned in initViews, so they are null before it runs.
     */
    FrameLayout drawerContainer;
    DrawerLayout drawerLayout;
    RelativeLayout headerLayout;
    TextView badgeText;
    ViewPager viewPager;
    LinearLayout tabPanelLeft;
    LinearLayout tabPanelRight;
    private FragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;
    /**
     * Held so onDestroy can unsubscribe from ad events.
     */
    private Subscription busSubscription;
    /**
     * Last value from onMemoryUsage, passed to ScanActivity when it is opened.
     */
    private int scanPercent = 0;
    /**
     * Last selected pager position, used to tell which way the user swiped.
     */
    private int currentPage = 0;

    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }

    /**
     * Other methods cast presenter to MainPresenter, so an override must still return one.
     */
    protected MainPresenter createMainPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ae;
    }

    @Override
    protected void initViews() {
        drawerContainer = findViewById(R.id.h9);
        drawerLayout = findViewById(R.id.cc);
        headerLayout = findViewById(R.id.ia);
        badgeText = findViewById(R.id.m3);
        viewPager = findViewById(R.id.g2);
        tabPanelLeft = findViewById(R.id.fg);
        tabPanelRight = findViewById(R.id.fq);
        // Every clickable view shares this listener, so onViewClick needs a case for each id
        // registered below.
        View.OnClickListener onViewClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        headerLayout.setOnClickListener(onViewClick);
        findViewById(R.id.ie).setOnClickListener(onViewClick);
        findViewById(R.id.al).setOnClickListener(onViewClick);

        findViewById(R.id.ky).setOnClickListener(onViewClick);
        findViewById(R.id.fi).setOnClickListener(onViewClick);
        findViewById(R.id.fd).setOnClickListener(onViewClick);
        findViewById(R.id.f3).setOnClickListener(onViewClick);
        findViewById(R.id.gt).setOnClickListener(onViewClick);
        findViewById(R.id.mh).setOnClickListener(onViewClick);
        findViewById(R.id.gu).setOnClickListener(onViewClick);
        findViewById(R.id.gs).setOnClickListener(onViewClick);
        findViewById(R.id.fa).setOnClickListener(onViewClick);
        findViewById(R.id.f4).setOnClickListener(onViewClick);
        // Once openSupportPage has set BADGE_SEEN, the badge stays hidden on every later launch.
        boolean badgeSeen = SpUtils.getOrDefault(PrefKeys.BADGE_SEEN, false);
        if (badgeSeen) {
            badgeText.setVisibility(View.INVISIBLE);
        }
        // The presenter is started only after all views and the pager exist.
        setupPager();
        drawerLayout.addDrawerListener(this);
        ((MainPresenter) presenter).start();
        // Only AdViewLoadedEvent values with a non-null view are forwarded, re-posted on RxBus as
        // AdViewEvent.
        busSubscription = AdEvents.getInstance().subscribe(600014, new AdEventListener() {
            @Override
            public void onEvent(AdEvent event) {
                if (event instanceof AdViewLoadedEvent) {
                    View ad = event.getView();
                    if (ad != null) {
                        RxBus.getDefault().post(new AdViewEvent(ad));
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((MainPresenter) presenter).loadMemoryUsage();
        ((MainPresenter) presenter).loadStorageUsage();
        ((MainPresenter) presenter).checkNotificationAccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (busSubscription != null) busSubscription.unsubscribe();
    }

    /**
     * An id with no case here does nothing.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.f4:
                openCleanerPage();
                break;
            case R.id.fa:
                openMemoryPage();
                break;
            case R.id.fi:
                openCpuPage();
                break;
            case R.id.mh:
                openBatteryPage();
                break;
            case R.id.ia:
                openAboutPage();
                break;
            case R.id.ie:
                // If no app can handle the mail intent, startActivity throws and the error is only
                // logged.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:feedback@app.example"));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.d_));
                try {
                    startActivity(mailIntent);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case R.id.al:
                drawerLayout.openDrawer(drawerContainer);
                break;
            case R.id.fd:
                openPowerPage();
                break;
            case R.id.f3:
                openSettingsPage();
                break;
            case R.id.ky:
                openSupportPage();
                break;
            case R.id.gu:
                openAppPage();
                break;
            case R.id.gt:
                openNotificationPage();
                break;
            case R.id.gs:
                openStoragePage();
                break;

        }
    }


    /**
     * Until JUNK_DONE is set, the normal cleaner flow opens and a reset of type 4 is scheduled.
     * Afterwards, the same activity opens with the direct-clean extra.
     */
    private void openCleanerPage() {
        boolean hasCleaned = SpUtils.getOrDefault(PrefKeys.JUNK_DONE, false);
        if (!hasCleaned) {
            ((MainPresenter) presenter).scheduleStateReset(4);
            launch(new Intent(this, CleanerActivity.class));
        } else {
            launch(new Intent(this, CleanerActivity.class).putExtra(PrefKeys.EXTRA_DIRECT_CLEAN, true));
        }
    }

    private void openBatteryPage() {
        launch(new Intent(this, AboutActivity.class));
    }

    private void openAboutPage() {
        launch(new Intent(this, HeaderActivity.class));
    }

    private void openAppPage() {
        launch(new Intent(this, AppManagerActivity.class));
    }

    private void openStoragePage() {
        launch(new Intent(this, AppsActivity.class));
    }

    private void openNotificationPage() {
        launch(new Intent(this, BatteryActivity.class));
    }

    private void openMemoryPage() {
        // The flow screen opens only while CLEAN_DONE is false. Otherwise the result screen opens
        // directly.
        boolean hasCleaned = SpUtils.getOrDefault(PrefKeys.CLEAN_DONE, false);
        if (!hasCleaned) {
            ((MainPresenter) presenter).scheduleStateReset(3);
            launch(new Intent(this, CleanActivity.class));
        } else {
            launch(new Intent(this, CleanResultActivity.class));
        }
    }

    public void openCpuPage() {
        // The current scanPercent is passed along with the scan screen so it can show the stored
        // usage.
        boolean hasScanned = SpUtils.getOrDefault(PrefKeys.SCAN_DONE, false);
        if (!hasScanned) {
            ((MainPresenter) presenter).scheduleStateReset(2);
            Intent intent = new Intent(this, ScanActivity.class);
            intent.putExtra(PrefKeys.EXTRA_SCAN_PERCENT, scanPercent);
            launch(intent);
        } else {
            launch(new Intent(this, ScanResultActivity.class));
        }
    }

    private void openSupportPage() {
        badgeText.setVisibility(View.INVISIBLE);
        SpUtils.put(PrefKeys.BADGE_SEEN, true);
        launch(new Intent(this, BadgeActivity.class));
    }

    public void openPowerPage() {
        // Both branches open CoolerActivity. Only the checked branch adds the extra, and only the
        // unchecked branch schedules a type 5 reset.
        boolean checked = SpUtils.getOrDefault(PrefKeys.COOLER_DONE, false);
        if (!checked) {
            ((MainPresenter) presenter).scheduleStateReset(5);
            launch(new Intent(this, CoolerActivity.class));
        } else {
            Intent intent = new Intent(this, CoolerActivity.class);
            intent.putExtra(PrefKeys.EXTRA_COOLER_CHECKED, true);
            launch(intent);
        }
    }

    private void openSettingsPage() {
        launch(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onMemoryUsage(double total, double scanned) {
        // The cast drops the fraction. The same value is kept in the field and in preferences.
        scanPercent = (int) ((total / scanned) * 100);
        SpUtils.put(PrefKeys.SCAN_PERCENT, scanPercent);
        RxBus.getDefault().post(new MemoryUsageEvent(total, scanned));
    }

    @Override
    public void onStorageUsage(double total, double scanned) {
        RxBus.getDefault().post(new StorageUsageEvent(total, scanned));
    }

    @Override
    public void onNotificationAccess(boolean available) {
        SpUtils.put(PrefKeys.NOTIFICATION_ENABLED, available);
    }

    /**
     * The fragment list must be filled before setAdapter, because the adapter reads its size and
     * items directly.
     */
    private void setupPager() {
        fragments.add(new JunkFragment());
        fragments.add(new ResultFragment());
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving right shows the right panel and hides the left, and moving left does the
                // opposite. For example, going from 0 to 1 shows tabPanelRight.
                if (position == currentPage) return;
                if (position > currentPage) {
                    tabPanelRight.setVisibility(View.VISIBLE);
                    tabPanelLeft.setVisibility(View.GONE);
                    currentPage = position;
                } else if (position < currentPage) {
                    tabPanelLeft.setVisibility(View.VISIBLE);
                    tabPanelRight.setVisibility(View.GONE);
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 2 covers both pages, so neither fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * slideOffset runs from 0 (closed) to 1 (open). At 0.5, scale is 0.5, content shrinks to 0.9,
     * the drawer to 0.85 at alpha 0.8, and content shifts half the drawer width. At 1, content is
     * 0.8 and shifted the full width, and the drawer is at full size and alpha.
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        View content = drawerLayout.getChildAt(0);
        //背景内容缩小
        float scale = 1 - slideOffset;
        float rightScale = 0.8f + scale * 0.2f;
        float leftScale = 1 - 0.3f * scale;
        //drawerView : 侧滑栏布局
        //content: 内容栏布局
        drawerView.setScaleX(leftScale);
        drawerView.setScaleY(leftScale);
        drawerView.setAlpha(0.6f + 0.4f * (1 - scale));
        //设置样式
        drawerView.setBackgroundColor(getResources().getColor(R.color.bk));
        //主要是相对右移的效果
        content.setTranslationX(drawerView.getMeasuredWidth() * (1 - scale));
        //重新绘制
        content.invalidate();
        //内容栏随着其变小
        content.setScaleX(rightScale);
        content.setScaleY(rightScale);
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void trackActivity() {
        ActivityTracker.getInstance().track(this);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, so the exit check is never reached while it is
        // open.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            long now = System.currentTimeMillis();
            // A second press within 2000 ms exits. For example, one 1500 ms later exits, while one
            // 2500 ms later shows the toast again and restarts the window.
            if (now - lastBackPressTime > 2000) {
                Toast.makeText(this, getString(R.string.ar), Toast.LENGTH_LONG).show();
                lastBackPressTime = now;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }


}
