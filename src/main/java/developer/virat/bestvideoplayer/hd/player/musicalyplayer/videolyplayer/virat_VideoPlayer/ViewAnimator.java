package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small fluent wrapper around the support library's view property animator.
 */
class ViewAnimator {

    /**
     * setAlpha and the pre-draw callback tolerate a null view. whenPreDrawn itself requires a
     * non-null one.
     */
    View view;

    private ViewAnimator(View view) {
        this.view = view;
    }

    static ViewAnimator from(View view) {
        return new ViewAnimator(view);
    }

    public AnimatorBuilder animate() {
        return new AnimatorBuilder(this);
    }

    public ViewAnimator setAlpha(float alpha) {
        if (view != null) {
            ViewCompat.setAlpha(view, alpha);
        }
        return this;
    }

    /**
     * Calls the listener once, before the view is next drawn.
     */
    public void whenPreDrawn(final Listeners.PreDrawListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view != null) {
                    // Removing itself first makes the listener fire once, even if the view is
                    // drawn again.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (null != listener) {
                        listener.onPreDraw(ViewAnimator.this);
                    }
                }
                // Returning false cancels the current drawing pass, so the first frame is skipped.
                // This leaves the listener time to set initial state.
                return false;
            }
        });
    }

    public static class AnimatorBuilder {

        final ViewPropertyAnimatorCompat animator;
        final ViewAnimator owner;

        Listeners.CancelListener cancelListener;
        Listeners.StartListener startListener;
        Listeners.EndListener endListener;

        AnimatorBuilder(ViewAnimator owner) {
            animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            // The adapter reads the builder's listener fields when each callback arrives, so
            // listeners set after construction still fire.
            animator.setListener(new ListenerAdapter(this));
        }

        /**
         * Creates and returns a new AnimatorBuilder for the given view, using
         * this animation's start delay.
         *
         * @param view The view on which to animate
         * @return AnimatorBuilder responsible for supplying animation properties
         * for the given view
         */
        public AnimatorBuilder animateView(View view) {
            ViewAnimator animator = new ViewAnimator(view);
            animator.animate().startDelay(this.animator.getStartDelay());
            return animator.animate();
        }

        /**
         * @see ViewPropertyAnimatorCompat#setStartDelay(long)
         */
        public AnimatorBuilder startDelay(long miliseconds) {
            animator.setStartDelay(miliseconds);
            return this;
        }

        /**
         * @see ViewPropertyAnimatorCompat#setDuration(long)
         */
        public AnimatorBuilder duration(long miliseconds) {
            animator.setDuration(miliseconds);
            return this;
        }

        /**
         * @see ViewPropertyAnimatorCompat#alpha(float)
         */
        public AnimatorBuilder alpha(float alpha) {
            animator.alpha(alpha);
            return this;
        }

        /**
         * @see ViewPropertyAnimatorCompat#translationY(float)
         */
        public AnimatorBuilder translation(float amountY) {
            animator.translationY(amountY);
            return this;
        }

        /**
         * Sets the alpha of the view at once and animates the translation
         */
        public AnimatorBuilder alphaAndTranslation(float alpha, float amountY) {
            // Alpha changes immediately. Only the translation goes through the animator.
            owner.setAlpha(alpha);
            return translation(amountY);
        }

        /**
         * Sets a listener for when the animation has ended
         */
        public AnimatorBuilder setEndListener(Listeners.EndListener listener) {
            this.endListener = listener;
            return this;
        }

        /**
         * Sets a listener for when the animation starts
         */
        public AnimatorBuilder setStartListener(Listeners.StartListener listener) {
            this.startListener = listener;
            return this;
        }
    }

    public static class Listeners {

        public interface PreDrawListener {
            void onPreDraw(ViewAnimator animator);
        }

        public interface EndListener {
            void onEnd();
        }

        public interface CancelListener {
            void onCancel();
        }

        public interface StartListener {
            void onStart();
        }

    }

    /**
     * Forwards start to startListener, end to endListener and cancel to cancelListener. A null builder or
     * listener is skipped.
     */
    private static class ListenerAdapter implements ViewPropertyAnimatorListener {

        AnimatorBuilder builder;

        public ListenerAdapter(AnimatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onAnimationStart(View animator) {
            if (this.builder != null && this.builder.startListener != null) {
                builder.startListener.onStart();
            }
        }

        @Override
        public void onAnimationEnd(View animator) {
            if (this.builder != null && this.builder.endListener != null) {
                builder.endListener.onEnd();
            }
        }

        @Override
        public void onAnimationCancel(View animator) {
            if (this.builder != null && this.builder.cancelListener != null) {
                builder.cancelListener.onCancel();
            }
        }
    }
}
