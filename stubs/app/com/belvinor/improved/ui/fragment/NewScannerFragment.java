/*
 * Stand-in for the QR scanner screen, whose camera is a device that cannot be had here: the code
 * is typed instead of scanned, and handed to OnScannedListener.onScanned as a scan would be.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.UIUtils;

public class NewScannerFragment extends FeatureFragment {

    public interface OnScannedListener {
        void onScanned(String scanURL);
    }

    private NewALCToolbar mToolbar;

    /**
     * @param isOnTop        opened over another screen (stamps), which it returns to after a scan
     * @param useFrontCamera camera option, which the stand-in has no camera for
     * @param useFlash       camera option, which the stand-in has no camera for
     */
    public static NewScannerFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                 boolean isOnTop, boolean useFrontCamera, boolean useFlash) {
        NewScannerFragment fragment = withArguments(new NewScannerFragment(), rid, themeInfo, tab, isTabletSize);
        fragment.getArguments().putBoolean("isOnTop", isOnTop);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        final boolean isOnTop = getArguments().getBoolean("isOnTop");
        if (isOnTop) {
            mToolbar.setHeaderTitle(getTab().getTitle());
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragmentFromTopContainer(NewScannerFragment.this);
                }
            });
        } else {
            setupFeatureToolbar(mToolbar);
        }
        final EditText code = (EditText) view.findViewById(R.id.scan_code);
        view.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scanned = UIUtils.getText(code);
                if (scanned.isEmpty()) {
                    return;
                }
                OnScannedListener listener = findParent(OnScannedListener.class);
                if (isOnTop) {
                    removeFragmentFromTopContainer(NewScannerFragment.this);
                }
                listener.onScanned(scanned);
            }
        });
        applyTheme(getThemeInfo());
        return view;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }
}
