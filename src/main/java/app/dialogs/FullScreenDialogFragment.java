/*
 * Base for dialogs whose content comes from a layout the subclass names through getLayoutResId.
 * onCreateDialog prepares a title-less dialog with a white window background and a full-size
 * FrameLayout as its first content, and onCreateView inflates the subclass layout, which
 * DialogFragment then places as the dialog's content.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

public abstract class FullScreenDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup root = new FrameLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            ColorDrawable backgroundColor = new ColorDrawable(Color.WHITE);
            window.setBackgroundDrawable(backgroundColor);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container only for its layout params and not attached; the caller
        // attaches it.
        return getActivity().getLayoutInflater().inflate(getLayoutResId(), container, false);
    }
}
