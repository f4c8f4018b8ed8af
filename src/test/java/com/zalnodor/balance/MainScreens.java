/*
 * JUnit rule that keeps every AccountsActivity controller a test hands to track and, after the
 * test, pauses, stops and destroys each one in lifecycle order.
 */
package com.zalnodor.balance;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

/** Test rule: pauses and destroys the main screens a test started, so their lists stop hearing broadcasts. */
public class MainScreens extends ExternalResource {
    /**
     * Kept in the order track received them; after walks them in that order.
     */
    private final List<ActivityController<AccountsActivity>> started = new ArrayList<>();

    /**
     * Returns its argument, so a build call can be wrapped in place.
     */
    public ActivityController<AccountsActivity> track(ActivityController<AccountsActivity> controller) {
        started.add(controller);
        return controller;
    }

    @Override
    protected void after() {
        for (ActivityController<AccountsActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }
}
