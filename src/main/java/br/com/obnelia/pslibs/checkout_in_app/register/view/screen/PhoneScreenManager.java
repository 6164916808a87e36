/*
 * Maps the flow's step number to a screen and swaps screens inside a container with paired enter
 * and exit animations. show builds the screen for the current step; back rewrites the step to its
 * predecessor and builds that screen with the back flag set. From Honeycomb on, a request that
 * arrives while an animation runs waits in mAnimationQueue, whose head is the transition in
 * progress. The end listener removes the outgoing view and starts the next queued change; on older
 * platforms the swap happens at once without animation.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.view.ScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.register.view.helper.ScreenTransition;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;

import java.util.ArrayList;
import java.util.List;

public class PhoneScreenManager implements ScreenManager {

    /**
     * Head entry is the running transition; a non-empty queue means an animation is in progress
     * and new requests must wait.
     */
    private final List<Pair<ViewGroup, RegisterScreen>> mAnimationQueue = new ArrayList<Pair<ViewGroup, RegisterScreen>>();
    private final RegisterConfig mRegisterConfig;

    public PhoneScreenManager(RegisterConfig registerConfig) {
        mRegisterConfig = registerConfig;
        SafePayRegister.getState();
    }

    @Override
    public void show(ViewGroup screenContainer) {
        RegisterScreen newScreen = selectScreen(screenContainer.getContext(), false);
        changeScreen(screenContainer, newScreen);
    }

    @Override
    public boolean back(ViewGroup screenContainer) {

        FlowStatePresenter state = SafePayRegister.getState();

        // Predecessors: 258 goes to 257, 260 to 258 for type 32 or to 257 otherwise, 261 to 260,
        // and 262 to 259. From 259 it goes to 261 when type 16 has card registration on, else to
        // 260. From 257 it goes to 256 only when the initial type is 48. Every other case returns
        // false, leaving the back press to the caller.
        switch (state.getStep()) {
            case 257:
                if (mRegisterConfig.getInitialRegisterType() == 48) {
                    state.setStep(256);
                } else {
                    return false;
                }
                break;
            case 258:
                state.setStep(257);
                break;
            case 259:
                if (mRegisterConfig.getRegisterType() == 16 && mRegisterConfig.isCardRegisterOn()) {
                    state.setStep(261);
                } else {
                    state.setStep(260);
                }
                break;
            case 260:
                state.setStep(state.getRegisterConfig().getRegisterType() == 32 ? 258 : 257);
                break;
            case 261:
                state.setStep(260);
                break;
            case 262:
                state.setStep(259);
                break;
            default:
                return false;
        }
        // Unlike show, this looks up screen_container inside the group it is given; the back flag
        // makes the new screen play the back animation and run fill().
        changeScreen((ViewGroup) screenContainer.findViewById(R.id.screen_container), selectScreen(screenContainer.getContext(), true));
        return true;
    }

    @Override
    public synchronized void changeScreen(ViewGroup container, RegisterScreen newScreen) {
        // Before Honeycomb the old screen at index 0 is swapped out at once, with no animation or
        // queue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (container.getChildCount() >= 1) {
                container.removeViewAt(0);
            }
            container.addView(newScreen, SafePayRegister.FILL_CONTAINER);
        } else {
            // If canChange returns false, the request has been queued and will run when the
            // current animation ends. An empty container gets the first screen added directly,
            // with no animation.
            if (canChange(container, newScreen)) {
                if (container.getChildCount() > 0) {
                    doChangeScreen();
                } else {
                    container.addView(newScreen, SafePayRegister.FILL_CONTAINER);
                }
            }

        }
    }

    private Animation.AnimationListener getListener() {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The outgoing screen is disabled before removal, so any late allowProceed call on
                // it leaves the shared continue button alone. Removing index 0 moves the new
                // screen to index 0, ready for the next queued change.
                synchronized (mAnimationQueue) {
                    Pair<ViewGroup, RegisterScreen> removed = mAnimationQueue.remove(0);
                    removed.first.getChildAt(0).setEnabled(false);
                    removed.first.removeViewAt(0);
                    if (!mAnimationQueue.isEmpty()) {
                        doChangeScreen();
                    }
                }
            }
        };
    }

    /**
     * Starts the transition at the head of the queue: the new screen is added above the current
     * one at index 0, and the direction comes from its back flag.
     */
    private void doChangeScreen() {
        synchronized (mAnimationQueue) {
            ViewGroup container = mAnimationQueue.get(0).first;
            RegisterScreen newScreen = mAnimationQueue.get(0).second;
            boolean isBack = newScreen.isBack();
            View currentScreen = container.getChildAt(0);
            container.addView(newScreen, SafePayRegister.FILL_CONTAINER);
            Animation newScreenAnim = ScreenTransition.buildAnimator(isBack ? ScreenTransition.AnimationType.BACK : ScreenTransition.AnimationType.FORWARD, ScreenTransition.ScreenPlacement.NEW, container.getContext());
            newScreen.setAnimation(newScreenAnim);
            Animation oldScreenAnim = ScreenTransition.buildAnimator(isBack ? ScreenTransition.AnimationType.BACK : ScreenTransition.AnimationType.FORWARD, ScreenTransition.ScreenPlacement.OLD, container.getContext());
            currentScreen.setAnimation(oldScreenAnim);
            BetterAnimationSet set = new BetterAnimationSet(true);
            set.setFillAfter(true);
            set.addAnimation(oldScreenAnim);
            set.addAnimation(newScreenAnim);
            // Must come after both addAnimation calls, because the overridden setAnimationListener
            // attaches its counting listener only to animations already in the set.
            set.setAnimationListener(getListener());
            set.start();
        }
    }

    /**
     * Empty queue and empty container: returns true without queuing, so the caller adds the view
     * directly. Empty queue and a screen already shown: the change is queued as head and true
     * starts it. Busy queue: the change is queued behind it and false is returned.
     */
    private boolean canChange(ViewGroup container, RegisterScreen newScreen) {
        synchronized (mAnimationQueue) {
            if (mAnimationQueue.isEmpty()) {
                if (container.getChildCount() > 0) {
                    mAnimationQueue.add(new Pair<ViewGroup, RegisterScreen>(container, newScreen));
                }
                return true;
            } else {
                mAnimationQueue.add(new Pair<ViewGroup, RegisterScreen>(container, newScreen));
                return false;
            }
        }
    }

    /**
     * Steps without a mapped screen, such as 269 or 270, give null.
     */
    private RegisterScreen selectScreen(final Context context, boolean back) {
        FlowStatePresenter state = SafePayRegister.getState();

        switch (state.getStep()) {
            case 256:
                return new RegisterTypeScreen(context, state, back);
            case 258:
                return new UserTypeScreen(context, state, back);
            case 260:
                return new UserInfoScreen(context, state, back);
            case 259:
                return new AddressScreen(context, state, back);
            case 262:
                return new FinalScreen(context, state, back);
            case 261:
                return new CardRegisterScreen(context, state, back);
            case 257:
                return new AccountScreen(context, state, back);
            default:
                return null;
        }
    }

    // Forwards start/end to the real listener only once every child animation has reached it
    private class BetterAnimationSet extends AnimationSet {

        private Integer mStartCounter = 0;
        private Integer mEndCounter = 0;
        private Animation.AnimationListener mRealListener;

        private Animation.AnimationListener mListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (mStartCounter) {
                    mStartCounter++;
                    // With the two animations added in doChangeScreen, the real start fires on the
                    // second child's start; the real end at 472 likewise fires on the second
                    // child's end.
                    if (mStartCounter == getAnimations().size() && mRealListener != null) {
                        mRealListener.onAnimationStart(animation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (mEndCounter) {
                    mEndCounter++;
                    if (mEndCounter == getAnimations().size() && mRealListener != null) {
                        mRealListener.onAnimationEnd(animation);
                    }
                }
            }
        };

        public BetterAnimationSet(boolean shareInterpolator) {
            super(shareInterpolator);
        }

        @Override
        public void setAnimationListener(AnimationListener listener) {
            for (Animation a : getAnimations()) {
                a.setAnimationListener(mListener);
            }
            mRealListener = listener;
        }

        @Override
        public void start() {
            // Resets both counters so that each start counts from zero again.
            mEndCounter = mStartCounter = 0;
            super.start();
        }

    }

}
