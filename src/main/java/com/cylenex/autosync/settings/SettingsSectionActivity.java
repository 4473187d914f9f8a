/*
 * Hosts a single settings section. It inflates the section layout, installs the toolbar and takes
 * its title from an intent extra. On first creation it instantiates the fragment named by a second
 * extra into fragmentContainer. The two extra keys are built once, in the static block, from this
 * class's name.
 */
package com.cylenex.autosync.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentFactory;

import com.cylenex.autosync.R;
import com.cylenex.autosync.app.BaseActivity;

import app.res.SectionBinding;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsSectionActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);

    private static final String titleResourceIdExtra;
    private static final String fragmentClassNameExtra;

    public static final String getFragmentClassNameExtra() {
        return fragmentClassNameExtra;
    }

    public static final String getTitleResourceIdExtra() {
        return titleResourceIdExtra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        var binding = SectionBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        setContentView(binding.getRoot());

        setToolbar(binding.toolbar);


        // A missing title extra yields 0, which names no resource: the title is then left as it is.
        int titleResId = getIntent().getIntExtra(titleResourceIdExtra, 0);
        if (titleResId != 0) setTitle(titleResId);
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // only on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {

            String fragmentClassName = getIntent().getStringExtra(fragmentClassNameExtra);

            // Without a class name extra the container is left empty.
            if (fragmentClassName != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, (new FragmentFactory()).instantiate(this.getClassLoader(), fragmentClassName), fragmentClassName)
                        .commit();
            }
        }
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getFragmentClassExtra() {
            return SettingsSectionActivity.getFragmentClassNameExtra();
        }

        public final String getTitleResourceExtra() {
            return SettingsSectionActivity.getTitleResourceIdExtra();
        }

        private Companion() {
        }
    }

    static {
        // Each key is this class's full name plus a suffix, for example
        // com.cylenex.autosync.settings.SettingsSectionActivity.EXTRA_TITLE_RESOURCE_ID.
        String className = SettingsSectionActivity.class.getName();
        titleResourceIdExtra = className + ".EXTRA_TITLE_RESOURCE_ID";

        className = SettingsSectionActivity.class.getName();
        fragmentClassNameExtra = className + ".EXTRA_FRAGMENT_CLASS_NAME";
    }
}
