/*
 * Fills in ViewDataBinding's abstract methods with no-ops, so a subclass only has to look up its
 * views: no variable is accepted, no change is observed, and no binding ever runs or waits to run.
 */
package com.quavotia.mihir.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The part that every binding here shares: layouts without variables, so nothing to bind. */
public abstract class PlainBinding extends ViewDataBinding {

    protected PlainBinding(View root) {
        // Zero local fields, so onFieldChange never has anything to report.
        super((DataBindingComponent) null, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
