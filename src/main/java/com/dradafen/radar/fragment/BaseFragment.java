package com.dradafen.radar.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Tracks whether the page is really on screen: the legacy ViewPager reports it through
 * setUserVisibleHint, and leaving or coming back to the screen through onPause/onResume.
 * onFragmentFirstVisible runs once per view, onFragmentResume each time the page shows.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Whether the page is shown now; a parent page may also set it for pages it hosts.
     */
    public boolean currentVisibleState;
    private boolean isViewCreated;
    private boolean isFirstVisible = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // The hint may have been set before the view existed; dispatching now gives a page that is
        // already current its first-visible call.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists only the hint is kept, and onViewCreated dispatches it later.
        if (isViewCreated && isVisibleToUser != currentVisibleState) {
            dispatchUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, which onViewCreated already covered; coming back from
        // another screen, the current page counts as shown again.
        if (!isFirstVisible && !isHidden() && !currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides only the page that was shown; the hint check leaves out pages
        // of the pager that are off screen.
        if (currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // A new view gets its own first-visible call.
        isFirstVisible = true;
        currentVisibleState = false;
    }

    protected void dispatchUserVisibleHint(boolean isVisibleToUser) {
        // A repeated state does nothing, so the callbacks never fire twice in a row. Hiding calls
        // no callback.
        if (currentVisibleState == isVisibleToUser) {
            return;
        }
        currentVisibleState = isVisibleToUser;
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        }
    }

    public void onFragmentFirstVisible() {
    }

    public void onFragmentResume() {
    }
}
