/*
 * Runs a short introduction in which each tap on the next button increments the step counter and
 * showStep redraws the screen for that step. Steps one to three fade in a new image, and for two
 * and three new title and detail text, and move the highlighted step indicator along. Step four
 * stores in settings that the walkthrough has been seen, opens the home screen with this package
 * name as an extra, and finishes this activity. The step starts at 1 and onCreate renders it once
 * before any tap.
 */
package com.melletix.appsmonitor.walkthrough;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletix.appsmonitor.BaseActivity;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.home.HomeActivity;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;
import com.melletix.appsmonitor.utils.ViewFader;
import com.melletix.appsmonitor.widgets.SquareImageView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class WalkThroughActivity extends BaseActivity {
    /**
     * Values 1 to 3 are screens and 4 leaves; any other value matches the default case and changes
     * nothing.
     */
    private int step = 1;
    private HashMap viewCache;


    /**
     * Static accessors for the private step and for rendering it; setting the step does not redraw
     * until showStep is called.
     */
    public static final int getStep(WalkThroughActivity activity) {
        return activity.step;
    }

    public static final void setStep(WalkThroughActivity activity, int step) {
        activity.step = step;
    }

    public static final void showStep(WalkThroughActivity activity) {
        activity.showStep();
    }

    private final void showStep() {
        // Each case changes only what differs from the step before, so steps must run in order;
        // jumping ahead with setStep would leave an earlier indicator highlighted.
        switch (this.step) {
            case 1: {
                SquareImageView first = (SquareImageView) this.findCachedView(ViewIds.Id.walkThroughFirst);
                // Step 1 sets no title or detail text, so those show whatever the layout holds;
                // only the first indicator is highlighted.
                first.setImageResource(R.color.textColorTertiaryInverse);
                ViewFader fader = ViewFader.INSTANCE;
                Context context = this;
                ImageView images = (ImageView) this.findCachedView(ViewIds.Id.walkThroughImages);
                Intrinsics.checkExpressionValueIsNotNull(images, "walkThroughImages");
                fader.fadeImage(context, images, R.drawable.walkthrough_one);
                break;
            }
            case 2: {
                ViewFader fader = ViewFader.INSTANCE;
                Context context = this;
                ImageView images = (ImageView) this.findCachedView(ViewIds.Id.walkThroughImages);
                Intrinsics.checkExpressionValueIsNotNull(images, "walkThroughImages");
                fader.fadeImage(context, images, R.drawable.walkthrough_two);
                TextView text = (TextView) this.findCachedView(ViewIds.Id.walkThroughTitle);
                Intrinsics.checkExpressionValueIsNotNull(text, "walkThroughTitle");
                fader.fadeText(context, text, R.string.title_two);
                text = (TextView) this.findCachedView(ViewIds.Id.walkThroughDetail);
                Intrinsics.checkExpressionValueIsNotNull(text, "walkThroughDetail");
                fader.fadeText(context, text, R.string.content_two);
                SquareImageView indicator = (SquareImageView) this.findCachedView(ViewIds.Id.walkThroughFirst);
                // Dims the first indicator and highlights the second; step 3 repeats this for the
                // second and third.
                indicator.setImageResource(R.color.black_overlay);
                indicator = (SquareImageView) this.findCachedView(ViewIds.Id.walkThroughSecond);
                indicator.setImageResource(R.color.textColorTertiaryInverse);
                break;
            }
            case 3: {
                ViewFader fader = ViewFader.INSTANCE;
                Context context = this;
                ImageView images = (ImageView) this.findCachedView(ViewIds.Id.walkThroughImages);
                Intrinsics.checkExpressionValueIsNotNull(images, "walkThroughImages");
                fader.fadeImage(context, images, R.drawable.walkthrough_three);
                TextView text = (TextView) this.findCachedView(ViewIds.Id.walkThroughTitle);
                Intrinsics.checkExpressionValueIsNotNull(text, "walkThroughTitle");
                fader.fadeText(context, text, R.string.title_three);
                text = (TextView) this.findCachedView(ViewIds.Id.walkThroughDetail);
                Intrinsics.checkExpressionValueIsNotNull(text, "walkThroughDetail");
                fader.fadeText(context, text, R.string.content_three);
                SquareImageView second = (SquareImageView) this.findCachedView(ViewIds.Id.walkThroughSecond);
                second.setImageResource(R.color.black_overlay);
                SquareImageView third = (SquareImageView) this.findCachedView(ViewIds.Id.walkThroughThird);
                third.setImageResource(R.color.textColorTertiaryInverse);
                break;
            }
            case 4: {
                // Last step: remember the walkthrough was seen and open the home screen.
                Context context = this;
                // The walkthrough flag is stored before leaving, so it is written even though this
                // activity finishes right after.
                new SettingsStore(context).setWalkThrough(true);
                Intent intent = new Intent(context, HomeActivity.class);
                // The extra is keyed by PermissionScanner's app key and carries this app's own
                // package name.
                intent.putExtra(PermissionScanner.INSTANCE.getAppKey(), getPackageName());
                startActivity(intent);
                // Finishing removes the walkthrough from the back stack, so pressing back on the
                // home screen does not return here.
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View target = (View) this.viewCache.get(id);
        if (target == null) {
            target = this.findViewById(id);
            this.viewCache.put(id, target);
        }

        return target;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, full screen.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature request must come before this call, because Android does not allow
        // requesting features once content has been added.
        this.setContentView(R.layout.activity_welcome);
        // Renders step 1 before any tap.
        this.showStep();
        ImageView next = (ImageView) this.findCachedView(ViewIds.Id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Starting from 1, three taps reach steps 2, 3 and then 4, which leaves the
                // walkthrough.
                WalkThroughActivity.this.step++;
                WalkThroughActivity.this.showStep();
            }
        });
    }
}
