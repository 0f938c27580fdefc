/*
 * Shows the junk scan for the user to review in an expandable list, runs a cleaning animation and
 * then reveals a result panel, with an interstitial and a banner ad slot. initViews binds views
 * and either plays the clean animation at once (direct-clean extra) or has the presenter load
 * items and start scanning. The presenter then calls back through the CleanerView methods
 * (showItems, updateProgress, updateSize, showTotal and others) to fill the list and summary.
 * Tapping the size label cleans the selected items and replays the same animation, whose start and
 * end callbacks swap the content for the result panel. One Handler carries the delayed UI steps
 * and is cleared, with both ad handles, in onDestroy.
 */
package com.mellador.clea;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.mellador.cleaner.booster.cooler.ago.R;

import java.util.ArrayList;

public class CleanerActivity extends BaseActivity implements
        Animator.AnimatorListener, View.OnClickListener, CleanerView {

    TitleBar titleBar;

    TextView pathText;
    ExpandableListView listView;

    TextView sizeLabel;
    TextView summaryText;
    TextView sizeText;
    LinearLayout loadingLayout;

    LottieAnimationView lottieView;
    RelativeLayout contentLayout;
    LinearLayout resultLayout;
    LinearLayout footerLayout;
    TextView headerText;
    LinearLayout summaryLayout;
    TextView firstLabel;
    TextView thirdLabel;
    TextView secondLabel;
    LinearLayout pathLayout;
    LinearLayout bannerLayout;
    RelativeLayout overlayLayout;

    /**
     * Null until showItems runs; refreshAdapter checks for that.
     */
    private CleanAdapter adapter;


    /**
     * Created with the activity on the main thread, so posted runnables touch views there;
     * onDestroy drops all pending ones.
     */
    Handler handler = new Handler();
    /**
     * Handles returned by AdManager.load, released in onDestroy so the callbacks no longer fire.
     */
    private AdHandle bannerSubscription;
    private AdHandle adSubscription;
    /**
     * Set only when the interstitial slot delivers an InterstitialAdItem; read in onAnimationEnd,
     * so an ad that arrives after the animation has ended is not shown.
     */
    private InterstitialAdItem interstitialAd;


    /**
     * Other methods cast presenter to CleanerPresenter, so this must keep returning one.
     */
    @Override
    protected BasePresenter createPresenter() {
        // Goes through the overridable factory below, so a subclass can supply a different
        // CleanerPresenter.
        return createCleanerPresenter();
    }

    protected CleanerPresenter createCleanerPresenter() {
        return new CleanerPresenter(this);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.ku);
        pathText = findViewById(R.id.iy);
        listView = findViewById(R.id.d5);
        sizeLabel = findViewById(R.id.lw);
        summaryText = findViewById(R.id.m5);
        sizeText = findViewById(R.id.m7);
        loadingLayout = findViewById(R.id.ft);
        lottieView = findViewById(R.id.fx);
        contentLayout = findViewById(R.id.id);
        resultLayout = findViewById(R.id.fe);
        footerLayout = findViewById(R.id.fp);
        headerText = findViewById(R.id.li);
        summaryLayout = findViewById(R.id.fr);
        firstLabel = findViewById(R.id.mf);
        thirdLabel = findViewById(R.id.le);
        secondLabel = findViewById(R.id.lz);
        pathLayout = findViewById(R.id.fs);
        bannerLayout = findViewById(R.id.a_);
        overlayLayout = findViewById(R.id.fu);

        // One listener routes the six views below to the onViewClick switch; R.id.lw is also
        // sizeLabel, the clean button.
        View.OnClickListener onViewClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };

        findViewById(R.id.me).setOnClickListener(onViewClick);
        findViewById(R.id.ld).setOnClickListener(onViewClick);
        findViewById(R.id.ly).setOnClickListener(onViewClick);
        findViewById(R.id.lw).setOnClickListener(onViewClick);
        findViewById(R.id.m9).setOnClickListener(onViewClick);
        findViewById(R.id.lh).setOnClickListener(onViewClick);

        titleBar.setmTitleDrawer(getString(R.string.dw), R.drawable.f7);
        // The back image uses this activity's onClick, which reacts only to R.id.al.
        titleBar.setmBackImageOnClickListener(this);
        titleBar.update();

        // With the direct-clean extra no scan runs here; the animation plays at once and its
        // listener drives the screen to the result panel.
        if (getIntent() != null && getIntent().getBooleanExtra(PrefKeys.EXTRA_DIRECT_CLEAN, false)) {

            lottieView.setAnimation(AnimAssets.CLEAN_ANIMATION);
            lottieView.setImageAssetsFolder(AnimAssets.CLEAN_ANIMATION_ASSETS);
            lottieView.addAnimatorListener(this);
            lottieView.playAnimation();

        } else {

            ((CleanerPresenter) presenter).loadItems();
            ((CleanerPresenter) presenter).startScan();
        }

        // Only keeps the interstitial; showing it waits for the clean animation to end.
        adSubscription = AdManager.getInstance().load(600004, new AdCallback() {
            @Override
            public void onAdLoaded(AdItem item) {
                if (item instanceof InterstitialAdItem) {
                    interstitialAd = (InterstitialAdItem) item;
                }
            }
        });

        // Banner is placed into bannerLayout as soon as it loads.
        bannerSubscription = AdManager.getInstance().load(600003, new AdCallback() {
            @Override
            public void onAdLoaded(AdItem item) {
                if (item instanceof BannerAdItem) {
                    ((BannerAdItem) item).showIn(bannerLayout);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so values written by other screens appear on return; each cast
        // needs the stored value to be a CharSequence or null.
        firstLabel.setText((CharSequence) SpUtils.get(PrefKeys.KEY_FIRST_LABEL));
        secondLabel.setText((CharSequence) SpUtils.get(PrefKeys.KEY_SECOND_LABEL));
        thirdLabel.setText((CharSequence) SpUtils.get(PrefKeys.KEY_THIRD_LABEL));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled here; the content buttons go through
        // onViewClick.
        if (v.getId() == R.id.al) {
            onLeave();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adSubscription != null) {
            adSubscription.destroy();
        }

        if (bannerSubscription != null) {
            bannerSubscription.destroy();
        }

        // Stops the 50 ms and 1 s delayed runnables from touching views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showItems(ArrayList<Item> items) {
        // Each call builds a fresh adapter and replaces the previous one.
        adapter = new CleanAdapter(this, items);
        // Null removes the default group and child indicator icons.
        listView.setGroupIndicator(null);
        listView.setChildIndicator(null);
        listView.setAdapter(adapter);

        animateListEntrance();
    }

    @Override
    public void setGroupExpanded(boolean isExpanded, int index) {
        // The flag is the group's current state, so the call toggles it: setGroupExpanded(false,
        // 2) expands group 2, setGroupExpanded(true, 2) collapses it.
        if (!isExpanded) {
            listView.expandGroup(index);
        } else {
            listView.collapseGroup(index);
        }
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (loadingLayout != null) {
            // Progress 0 marks the start of a run: after 50 ms the loading view replaces the
            // summary.
            if (progress == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingLayout == null) return;
                        loadingLayout.setVisibility(View.VISIBLE);
                        summaryLayout.setVisibility(View.INVISIBLE);
                    }
                }, 50);

                // Reveals the size label only if sizeText already holds a non-empty size other
                // than "0B" or "OB" and the label is hidden; for example "12.3MB" with the label
                // GONE fades it in with a4.
                if (!TextUtils.isEmpty(sizeText.getText().toString()) &&
                        !sizeText.getText().toString().trim().equals("OB") &&
                        !sizeText.getText().toString().trim().equals("0B") &&
                        sizeLabel.getVisibility() == View.GONE) {
                    sizeLabel.setVisibility(View.VISIBLE);
                    sizeLabel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a4));
                }

            }

            // Every value, 0 included, is also forwarded to the adapter.
            adapter.updateProgress(progress);
        }
    }

    @Override
    public void showPath(String path) {
        pathLayout.setVisibility(View.VISIBLE);
        pathText.setText(path);
    }

    @Override
    public void showTotal(FileEntry total) {
        // The final total ends the loading state: loading view gone, summary shown with the
        // total's text.
        loadingLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.VISIBLE);
        summaryText.setText(total.getTotalText());
    }

    /**
     * The megabytes scanned so far show in the header while the scan runs.
     */
    @Override
    public void showScannedSize(String text) {
        // The text carries only the number; "152" is shown as "152MB".
        headerText.setText(text + "MB");
    }

    @Override
    public void showPartial(FileEntry partial) {
        // Unlike showTotal, a partial result leaves loadingLayout as it is.
        summaryLayout.setVisibility(View.VISIBLE);
        summaryText.setText(partial.getDetailText());
    }

    @Override
    public void updateItem(int position, String size) {
        adapter.updateItem(position, size);
    }

    @Override
    public void updateItem(FileEntry item) {
        adapter.updateItem(item);
    }

    private void animateListEntrance() {
        LayoutAnimationController controller = AnimationUtils
                .loadLayoutAnimation(this, R.anim.a1);
        // The delay is a fraction of the child animation's duration, so each list row starts half
        // an animation after the previous one.
        controller.setDelay(0.5f);
        listView.setLayoutAnimation(controller);
        listView.scheduleLayoutAnimation();
    }

    @Override
    public void updateSize(String text, long size) {
        sizeText.setText(text);
        // size is a long, so the first test is size == 0: a zero size hides a visible label with
        // a5, a positive size shows a hidden label with a4, and any other case leaves the label
        // unchanged.
        if (size < 1e-6 && size > -1e-6 && sizeLabel.getVisibility() == View.VISIBLE) {
            sizeLabel.setVisibility(View.GONE);
            sizeLabel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a5));
        } else if (size > 0 && sizeLabel.getVisibility() == View.GONE) {
            sizeLabel.setVisibility(View.VISIBLE);
            sizeLabel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a4));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // While the animation runs the back image is disabled and the list content hidden; the
        // delayed reveal in onAnimationEnd re-enables it.
        titleBar.setmBackImageClickable(false);
        lottieView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        // In direct-clean mode the header is hidden as well, since no scan filled it.
        if (getIntent() != null && getIntent().getBooleanExtra(PrefKeys.EXTRA_DIRECT_CLEAN, false)) {
            headerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (resultLayout != null) {

            // isShown keeps the interstitial from showing again if the animation ends a second
            // time.
            if (interstitialAd != null && !interstitialAd.isShown()) {
                interstitialAd.show();
            }

            // Checked before posting and again inside the runnable, because the activity can start
            // finishing during the 1 s delay.
            if (isFinishing()) return;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    if (titleBar == null) return;
                    titleBar.setmBackImageClickable(true);
                    lottieView.setVisibility(View.GONE);
                    // Any failure while building the header text is swallowed so the result panel
                    // still appears.
                    try {
                        // Header becomes the b1 string followed by the size text last set by
                        // updateSize.
                        headerText.setText(getResources().getString(R.string.b1) + sizeText.getText().toString());
                    } catch (Exception ignored) {
                    }
                    resultLayout.setVisibility(View.VISIBLE);
                    resultLayout.startAnimation(AnimationUtils.loadAnimation(CleanerActivity.this, R.anim.a4));
                    footerLayout.setVisibility(View.VISIBLE);
                    footerLayout.startAnimation(AnimationUtils.loadAnimation(CleanerActivity.this, R.anim.a6));
                }
            }, 1000);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, which finishes the activity.
        onLeave();
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ld:
                openDetails();
                break;
            case R.id.ly:
                openHistory();
                break;
            case R.id.m9:
                // The overlay fades with a5 and is set GONE only when the fade ends, so it stays
                // visible during the animation.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.a5);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        overlayLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                overlayLayout.startAnimation(animation);
                break;
            case R.id.lh:
                openAccessSetup();
                break;
            case R.id.lw:
                ((CleanerPresenter) presenter).cleanSelected(adapter.getSelectedItems());
                // JUNK_DONE is stored right after cleaning is requested, before the animation
                // plays.
                SpUtils.put(PrefKeys.JUNK_DONE, true);
                lottieView.setAnimation(AnimAssets.CLEAN_ANIMATION);
                lottieView.setImageAssetsFolder(AnimAssets.CLEAN_ANIMATION_ASSETS);
                // Adds this activity as a listener on each press, so onAnimationStart and
                // onAnimationEnd run for this playback too.
                lottieView.addAnimatorListener(this);
                lottieView.playAnimation();
                break;
            case R.id.me:
                openHelp();
                break;
        }
    }

    @Override
    public void onFinished() {

    }

    private void openAccessSetup() {
        // Without a finished scan, the presenter is asked to schedule a reset and ScanActivity
        // starts with the stored scan percent (0 if none); otherwise ScanResultActivity opens.
        // Both paths finish this screen.
        if (!SpUtils.getOrDefault(PrefKeys.SCAN_DONE, false)) {
            ((CleanerPresenter) presenter).scheduleReset(2);
            Intent intent = new Intent(this, ScanActivity.class);
            intent.putExtra(PrefKeys.EXTRA_SCAN_PERCENT, SpUtils.getOrDefault(PrefKeys.SCAN_PERCENT, 0));
            launch(intent);
            finish();
        } else {
            launch(new Intent(this, ScanResultActivity.class));
            finish();
        }
    }

    private void openHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        launch(intent);
    }

    private void openDetails() {
        Intent intent = new Intent(this, DetailsActivity.class);
        launch(intent);
    }

    private void openHistory() {
        Intent intent = new Intent(this, HistoryActivity.class);
        launch(intent);
    }

    @Override
    public Activity getActivity() {
        // Exposes this screen as the Activity for the CleanerView contract.
        return this;
    }

}
