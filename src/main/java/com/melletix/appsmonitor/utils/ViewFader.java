/*
 * Swaps a view's content behind a cross-fade: the view fades out, its text or image is replaced
 * when the fade-out ends, and then it fades back in. fadeText and fadeImage load new platform fade
 * animations on each call and give the fade-out a listener that holds the fade-in, so the content
 * changes only once the view has faded out. Text comes from a string resource, and images are
 * loaded by Glide with fitCenter. The fade-in gets a listener that does nothing, so the chain ends
 * after one cycle.
 */
package com.melletix.appsmonitor.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

public final class ViewFader {
    /**
     * Single shared instance; the class keeps no state, so callers can use it for any view.
     */
    public static final ViewFader INSTANCE = new ViewFader();

    private ViewFader() {

    }

    public final void fadeImage(Context c, ImageView v, int resId) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Loaded on each call, so two views fading at once never share animation objects.
        Animation fadeOut = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        // The listener keeps this call's target view, resource id and fade-in, so the change uses
        // exactly these values.
        fadeOut.setAnimationListener(new ImageFadeListener(c, resId, v, fadeIn));
        v.startAnimation(fadeOut);
    }

    public final void fadeText(Context c, TextView v, int resId) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(v, "v");
        Animation fadeOut = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        // Same flow as fadeImage; resId must name a string resource, or getString throws when the
        // fade-out ends.
        fadeOut.setAnimationListener(new TextFadeListener(v, c, resId, fadeIn));
        v.startAnimation(fadeOut);
    }

    public static final class TextFadeListener implements Animation.AnimationListener {
        private final TextView view;
        private final Context context;
        private final int resId;
        private final Animation fadeIn;

        @Override
        public void onAnimationRepeat(Animation animation) {
            Intrinsics.checkParameterIsNotNull(animation, "animation");
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Intrinsics.checkParameterIsNotNull(animation, "animation");
        }

        /**
         * Runs when the fade-out ends, so the new text is set while the view is faded out.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            Intrinsics.checkParameterIsNotNull(animation, "animation");
            this.view.setText(this.context.getString(this.resId));
            // Setting a no-op listener on the fade-in ends the chain: nothing happens when the
            // view has faded back in.
            this.fadeIn.setAnimationListener(new NoOpAnimationListener());
            this.view.startAnimation(this.fadeIn);
        }

        TextFadeListener(TextView view, Context context, int resId, Animation fadeIn) {
            this.view = view;
            this.context = context;
            this.resId = resId;
            this.fadeIn = fadeIn;
        }

        /**
         * Its callbacks do nothing apart from the null checks on the animation argument.
         */
        public static final class NoOpAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationRepeat(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }
        }
    }

    public static final class ImageFadeListener implements Animation.AnimationListener {
        private final Context context;
        private final int resId;
        private final ImageView view;
        private final Animation fadeIn;

        @Override
        public void onAnimationRepeat(Animation animation) {
            Intrinsics.checkParameterIsNotNull(animation, "animation");
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Intrinsics.checkParameterIsNotNull(animation, "animation");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Intrinsics.checkParameterIsNotNull(animation, "animation");
            // Glide loads the drawable and sets it on the view; the fade-in starts at once and
            // does not wait for that load to finish.
            Glide.with(this.context).load(this.resId)
                    .apply(new RequestOptions().fitCenter())
                    .into(this.view);
            this.fadeIn.setAnimationListener(new NoOpAnimationListener());
            this.view.startAnimation(this.fadeIn);
        }

        ImageFadeListener(Context context, int resId, ImageView view, Animation fadeIn) {
            this.context = context;
            this.resId = resId;
            this.view = view;
            this.fadeIn = fadeIn;
        }

        /**
         * Same as the text listener's no-op class, kept separate for image fades.
         */
        public static final class NoOpAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationRepeat(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
            }
        }
    }
}
