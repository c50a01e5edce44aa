package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer;

import android.support.v4.h.q;
import android.support.v4.h.u;
import android.support.v4.h.v;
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
            q.a(view, alpha);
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
                        listener.onPreDraw2(ViewAnimator.this);
                    }
                }
                // Returning false cancels the current drawing pass, so the first frame is skipped.
                // This leaves the listener time to set initial state.
                return false;
            }
        });
    }

    public static class AnimatorBuilder {

        final u animator;
        final ViewAnimator owner;

        Listeners.CancelListener cancelListener;
        Listeners.StartListener startListener;
        Listeners.EndListener endListener;

        AnimatorBuilder(ViewAnimator owner) {
            animator = q.j(owner.view);
            this.owner = owner;
            // The adapter reads the builder's listener fields when each callback arrives, so
            // listeners set after construction still fire.
            animator.a(new ListenerAdapter(this));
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
            animator.animate().startDelay(this.animator.b());
            return animator.animate();
        }

        /**
         * @see u#b(long)
         */
        public AnimatorBuilder startDelay(long miliseconds) {
            animator.b(miliseconds);
            return this;
        }

        /**
         * @see u#a(long)
         */
        public AnimatorBuilder duration(long miliseconds) {
            animator.a(miliseconds);
            return this;
        }

        /**
         * @see u#a(float)
         */
        public AnimatorBuilder alpha(float alpha) {
            animator.a(alpha);
            return this;
        }

        /**
         * @see u#b(float)
         */
        public AnimatorBuilder translation(float amountY) {
            animator.b(amountY);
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
            void onPreDraw2(ViewAnimator animator);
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
     * Forwards a to startListener, b to endListener and c to cancelListener. A null builder or
     * listener is skipped.
     */
    private static class ListenerAdapter implements v {

        AnimatorBuilder builder;

        public ListenerAdapter(AnimatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void a(View animator) {
            if (this.builder != null && this.builder.startListener != null) {
                builder.startListener.onStart();
            }
        }

        @Override
        public void b(View animator) {
            if (this.builder != null && this.builder.endListener != null) {
                builder.endListener.onEnd();
            }
        }

        @Override
        public void c(View animator) {
            if (this.builder != null && this.builder.cancelListener != null) {
                builder.cancelListener.onCancel();
            }
        }
    }
}
