/*
 * Base for a transition helper that handles transitions typed as Object and casts them to
 * android.transition.Transition in its default methods. Subclasses supply target handling, merging
 * and set building. Static helpers collect views that carry a transition name and compute a view's
 * on-screen bounds. setEpicenterFromView combines these: it measures the view and installs a
 * RectEpicenterCallback with that rect.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public abstract class TransitionHelper {
    /**
     * Returns early if view is already listed. Otherwise it appends view if it has a transition
     * name, then expands only entries from the old size on, so each named child appended is
     * expanded in turn. When view itself has no transition name, nothing is appended and its
     * children are not visited. Example: outViews holds A (size 1), and named V has named child C;
     * V goes to index 1, C to index 2, then C's children are scanned.
     */
    public static void collectViews(List outViews, View view) {
        WeakHashMap weakHashMap;
        int size = outViews.size();
        for (int i = 0; i < size; i++) {
            if (outViews.get(i) == view) {
                return;
            }
        }
        weakHashMap = ViewTagsHolder.viewMap;
        if (ViewApi21Helper.getTransitionName(view) != null) {
            outViews.add(view);
        }
        // Walk the newly added views breadth-first, collecting children that carry a transition name.
        for (int j = size; j < outViews.size(); j++) {
            View toCollect = (View) outViews.get(j);
            if (toCollect instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) toCollect;
                int childCount = viewGroup.getChildCount();
                for (int k = 0; k < childCount; k++) {
                    View child = viewGroup.getChildAt(k);
                    int l;
                    for (l = 0; l < size; l++) {
                        if (outViews.get(l) == child) {
                            break;
                        }
                    }
                    // A child is skipped only if it was among the entries present before this
                    // call.
                    if (l >= size && ViewApi21Helper.getTransitionName(child) != null) {
                        outViews.add(child);
                    }
                }
            }
        }
    }

    public abstract void addTargets(Object p0, ArrayList p1);

    public void addTarget(View view, Object transition) {
        ((Transition) transition).addTarget(view);
    }

    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transition);
    }

    public Object cloneTransition(Object transition) {
        if (transition != null) {
            return ((Transition) transition).clone();
        }
        return null;
    }

    /**
     * Maps the view's own rect through its matrix and offsets it by the view's position. It then
     * climbs each parent, undoing the parent's scroll, applying its matrix and adding its
     * position, and finally adds the root view's screen location. An unattached view leaves
     * epicenter unchanged. Example: a 100x50 view at (10,20) in an untransformed, unscrolled root
     * whose screen location is (0,60) gives (10,80,110,130).
     */
    public static void getBoundsOnScreen(View view, Rect epicenter) {
        WeakHashMap weakHashMap;
        weakHashMap = ViewTagsHolder.viewMap;
        if (view.isAttachedToWindow()) {
            RectF windowBounds = new RectF();
            windowBounds.set(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
            Matrix m = view.getMatrix();
            m.mapRect(windowBounds);
            windowBounds.offset((float) view.getLeft(), (float) view.getTop());
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                View parentView = (View) parent;
                windowBounds.offset((float) (-parentView.getScrollX()), (float) (-parentView.getScrollY()));
                Matrix parentM = parentView.getMatrix();
                parentM.mapRect(windowBounds);
                windowBounds.offset((float) parentView.getLeft(), (float) parentView.getTop());
                parent = parentView.getParent();
            }
            int[] rootWindowLocation = new int[2];
            view.getRootView().getLocationOnScreen(rootWindowLocation);
            windowBounds.offset((float) rootWindowLocation[0], (float) rootWindowLocation[1]);
            // Each edge is rounded to the nearest pixel.
            epicenter.set(Math.round(windowBounds.left), Math.round(windowBounds.top), Math.round(windowBounds.right), Math.round(windowBounds.bottom));
        }
    }

    public boolean isTransition(Object transition) {
        return transition instanceof Transition;
    }

    /**
     * Treats null the same as an empty list.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Always returns a new set: the environment transition first when present, then the capture
     * transition.
     */
    public Object mergeTransitions(Object environmentTransition, Object captureTransition) {
        Transition transition = new TransitionSet();
        if (environmentTransition != null) {
            ((TransitionSet) transition).addTransition((Transition) environmentTransition);
        }
        ((TransitionSet) transition).addTransition((Transition) captureTransition);
        return transition;
    }

    public abstract Object mergeTransitionsTogether(Object p0, Object p1, Object p2);

    public void addTransitionEndListener(Object transition, View view, ArrayList list) {
        ((Transition) transition).addListener(new ViewsTransitionListener(view, list));
    }

    public void setEpicenterFromView(View view, Object epicenter) {
        // A null view leaves the epicenter unchanged. An unattached view leaves the new Rect as
        // created, because getBoundsOnScreen writes nothing.
        if (view != null) {
            Rect epicenterBounds = new Rect();
            getBoundsOnScreen(view, epicenterBounds);
            ((Transition) epicenter).setEpicenterCallback(new RectEpicenterCallback(epicenterBounds, (byte) 0));
        }
    }

    public abstract void setSharedElementTargets(Object p0, ArrayList p1, ArrayList p2);

    public abstract void setTargetsForView(Object p0, View p1, ArrayList p2);

    /**
     * Unlike setEpicenterFromView, the rect is used as given and the callback is built with tag 1
     * instead of 0.
     */
    public void setEpicenterRect(Object transition, Rect epicenter) {
        ((Transition) transition).setEpicenterCallback(new RectEpicenterCallback(epicenter, (byte) 1));
    }

    public void addTransitionListener(Object transition, TransitionListenerHolder listener, TransitionCallback callback) {
        ((Transition) transition).addListener(new CallbackTransitionListener(callback));
    }

    /**
     * Null passes through as null; any other transition is wrapped in a new one-element set.
     */
    public Object wrapInSet(Object set) {
        if (set == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) set);
        return transitionSet;
    }

    public abstract void beginTransitionSet(Object p0, Object p1, ArrayList p2, Object p3, ArrayList p4);
}
