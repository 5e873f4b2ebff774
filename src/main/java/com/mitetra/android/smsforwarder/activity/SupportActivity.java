/*
 * Shows a screen of expandable sections, one per device manufacturer, whose rows are step-by-step
 * instruction strings; a few steps also get a button that tries to open that maker's own
 * startup-management settings screen. The BaseActivity hooks fill the fields in initComponents,
 * style the toolbar in prepareView, and build the list and its listeners in setActionListener,
 * which uses views found in initComponents and so must run after it. Each child row's flag drives
 * both whether its button shows and which settings screens the button tries. An IronSource banner
 * is attached on resume only while the "smsSuccess" preference is empty, and the banner helper is
 * detached on pause and on stop.
 */
package com.mitetra.android.smsforwarder.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ironsource.mediationsdk.IronSource;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.IronSourceBannerAds;
import com.mitetra.android.smsforwarder.utils.Utils;

import iammert.com.expandablelib.ExpandableLayout;
import iammert.com.expandablelib.Section;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity
        extends BaseActivity
{
    /**
     * Holds the eight manufacturer sections; setActionListener gives it a renderer before any
     * section is added.
     */
    ExpandableLayout expandableLayout;
    private Toolbar mToolbar;
    /**
     * Copy of the "smsSuccess" preference, read in initComponents and read again in every
     * onResume, so the banner decision uses the latest stored value.
     */
    String success;
    SharedPreferences mPreferences;
    /**
     * Banner helper bound to this activity: created in initComponents, attached in BannerAdds,
     * detached in onPause and onStop.
     */
    IronSourceBannerAds ironSourceBannerAds;
    /**
     * Footer container for the banner; onResume hides it outright when the preference equals
     * "success".
     */
    private FrameLayout mBannerParentLayout;

    @Override
    protected int setLayout()
    {
        return R.layout.activity_support;
    }

    @Override
    protected void initComponents()
    {
        ironSourceBannerAds= new IronSourceBannerAds(this);
        mToolbar = findViewById(R.id.toolbar);
        expandableLayout = findViewById(R.id.expandable_layout);
        mBannerParentLayout = findViewById(R.id.banner_footer);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty-string default means success is never null when the key is absent, so the
        // equals checks in onResume cannot throw.
        success= mPreferences.getString("smsSuccess", "");
    }
    /**
     * Puts the banner into the footer container; onResume calls it only when the stored preference
     * is empty, and the empty second argument is passed through as it stands.
     */
    public void BannerAdds()
    {

        ironSourceBannerAds.initUi(mBannerParentLayout,"");
    }
    @Override
    protected void prepareView()
    {
        mToolbar.setTitle(R.string.support);
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after the default back handling has begun finishing the activity, so the Utils
        // exit step applies to this close.
        Utils.finishFromLeftToRight(this);
    }

    @Override
    protected void setActionListener()
    {
        // The toolbar arrow closes the screen the same way the back key does: finish first, then
        // the same Utils call used in onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                Utils.finishFromLeftToRight(SupportActivity.this);
            }
        });

        // Parent models supply the header text through name; child models supply the row text
        // through Name and the behaviour selector through flag.
        expandableLayout.setRenderer(new ExpandableLayout.Renderer<MiSupport, MiStep>()
        {
            @Override
            public void renderParent(View view, MiSupport model, boolean isExpanded, int parentPosition)
            {
                // Any exception while binding a header, for example a view id missing from the row
                // layout, is printed and swallowed so the list keeps rendering.
                try
                {
                    ((TextView) view.findViewById(R.id.tv_mi_parent)).setText(model.name);
                    view.findViewById(R.id.iv_arrow).setBackgroundResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // Each call first sets the button text and hides the button, so its visibility depends
            // only on this step's flag and the device, never on what the row showed before.
            @Override
            public void renderChild(View view, final MiStep model, int parentPosition, int childPosition)
            {
                ((TextView)view.findViewById(R.id.tv_mi_child)).setText( model.Name);
                ((Button)view.findViewById(R.id.btn_mi_child)).setText(R.string.open);
                ((Button)view.findViewById(R.id.btn_mi_child)).setVisibility(View.GONE);

                // Flags 1, 3 and 4 each pair with one hard-coded manufacturer string, compared
                // case-insensitively with Build.MANUFACTURER. For example, a flag 3 step shows its
                // button only on a device whose manufacturer matches the string tested for flag 3;
                // the same step stays hidden everywhere else.
                if(model.flag==1 && Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
                {
                    ((Button)view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                }
                else if(model.flag==3 && Build.MANUFACTURER.equalsIgnoreCase("oppo"))
                {
                    ((Button)view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                }
                else if(model.flag==4 && Build.MANUFACTURER.equalsIgnoreCase("vivo"))
                {
                    ((Button)view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                }
                // Flag 2 marks a step shown with a white background and no button; it is the fifth
                // step in two of the sections.
                if(model.flag==2)
                {
                    ((TextView)view.findViewById(R.id.tv_mi_child)).setBackgroundColor(Color.WHITE);
                }

                // Opens the vendor's autostart settings, trying the known screens in turn
                ((Button)view.findViewById(R.id.btn_mi_child)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same flag picks which screens to try, and each branch checks the
                        // device identity again, so a click on a non-matching device does nothing.
                        if (model.flag==1)
                        {
                            // This branch tests Build.BRAND, while renderChild gated the button on
                            // Build.MANUFACTURER; the screen opens only when this brand check
                            // passes.
                            if (Build.BRAND.equalsIgnoreCase("xiaomi"))
                            {
                                // An explicit component intent throws ActivityNotFoundException
                                // from startActivity when that package or activity is absent; both
                                // catches swallow the failure, so a miss leaves the user on this
                                // screen with no message.
                                try
                                {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                    startActivity(intent);
                                }
                                catch (ActivityNotFoundException ex)
                                {
                                }
                                catch (Exception ex)
                                {
                                }
                            }
                        }
                        else if (model.flag==3)
                        {
                            // Up to three explicit activities are tried in order, each inside the
                            // previous one's catch, so the next is tried only when the earlier
                            // startActivity threw. The first that starts ends the chain; if all
                            // three fail, nothing is shown.
                            if (Build.MANUFACTURER.equalsIgnoreCase("oppo"))
                            {
                                try
                                {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                                    startActivity(intent);
                                }
                                catch (Exception e) {
                                    try
                                    {
                                        Intent intent = new Intent();
                                        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                                        startActivity(intent);
                                    }
                                    catch (Exception e1)
                                    {
                                        try
                                        {
                                            Intent intent = new Intent();
                                            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                            startActivity(intent);
                                        }
                                        catch (Exception e2)
                                        {
                                        }
                                    }
                                }
                            }
                        }
                        else if (model.flag==4)
                        {
                            // Same three-step fallback chain as the flag 3 branch; a stack trace
                            // is printed only when the last attempt also fails.
                            if (Build.MANUFACTURER.equalsIgnoreCase("vivo"))
                            {
                                try
                                {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                                    startActivity(intent);
                                }
                                catch (Exception ex)
                                {
                                    try
                                    {
                                        Intent intent = new Intent();
                                        // The class name is built by joining two literals, which
                                        // gives the same fully qualified name as writing it whole.
                                        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager" + ".activity.BgStartUpManagerActivity"));
                                        startActivity(intent);
                                    }
                                    catch (Exception ex1)
                                    {
                                        try
                                        {
                                            Intent intent = new Intent();
                                            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                            startActivity(intent);
                                        }
                                        catch (Exception ex2)
                                        {
                                            ex1.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                    }
                });

                (view.findViewById(R.id.tv_mi_child)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                    }
                });
            }
        });

        // Sections appear in the order they are added here. The flag values inside each section's
        // steps must match the flag branches in renderChild, or a step gets no button and no
        // highlight.
        expandableLayout.addSection(getSectionMI());
        expandableLayout.addSection(getSectionOnePlus());
        expandableLayout.addSection(getSectionOppo());
        expandableLayout.addSection(getSectionVivo());
        expandableLayout.addSection(getSectionSony());
        expandableLayout.addSection(getSectionNokia());
        expandableLayout.addSection(getSectionHuawei());
        expandableLayout.addSection(getSectionSamsung());


    }

    /**
     * Each section builder follows one pattern: a header from a string resource, steps added in
     * display order with their flags, then the list copied into section.children and the header
     * assigned.
     */
    private Section<MiSupport, MiStep> getSectionMI()
    {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.mi));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.mi_step1), 0));
        children.add(new MiStep(getString(R.string.mi_step2), 0));
        children.add(new MiStep(getString(R.string.mi_step3), 0));
        // Only the fourth step carries flag 1, so in this section at most that row can show the
        // open button.
        children.add(new MiStep(getString(R.string.mi_step4), 1));

        section.parent = parent;
        section.children.addAll(children);
        return section;
    }


    private Section<MiSupport, MiStep> getSectionOnePlus()
    {

        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.one_plus));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.one_plus_step1), 0));
        children.add(new MiStep(getString(R.string.one_plus_step2), 0));
        children.add(new MiStep(getString(R.string.one_plus_step3), 0));
        children.add(new MiStep(getString(R.string.one_plus_step4), 0));
        // Flag 2 gives this fifth step the white background; it never gets a button.
        children.add(new MiStep(getString(R.string.one_plus_step5), 2));
        children.add(new MiStep(getString(R.string.one_plus_step6), 0));
        children.add(new MiStep(getString(R.string.one_plus_step7), 0));
        children.add(new MiStep(getString(R.string.one_plus_step8), 0));
        children.add(new MiStep(getString(R.string.one_plus_step9), 0));
        children.add(new MiStep(getString(R.string.one_plus_step10), 0));

        section.parent = parent;
        section.children.addAll(children);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionOppo()
    {

        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.oppo));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.oppo_step1), 0));
        children.add(new MiStep(getString(R.string.oppo_step2), 0));
        children.add(new MiStep(getString(R.string.oppo_step3), 0));
        // The last step carries flag 3, which ties it to the three-screen fallback chain in the
        // click handler.
        children.add(new MiStep(getString(R.string.oppo_step4), 3));

        section.parent = parent;
        section.children.addAll(children);
        return section;
    }




    private Section<MiSupport, MiStep> getSectionVivo()
    {

        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.vivo));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.vivo_step1), 0));
        children.add(new MiStep(getString(R.string.vivo_step2), 0));
        // Flag 4 on the third step ties it to the second three-screen fallback chain.
        children.add(new MiStep(getString(R.string.vivo_step3), 4));

        section.parent = parent;
        section.children.addAll(children);
        return section;
    }

    /**
     * Every step here uses flag 0, so all seven rows are plain text with no button and no
     * highlight.
     */
    private Section<MiSupport, MiStep> getSectionSony()
    {

        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.sony));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.sony_step1), 0));
        children.add(new MiStep(getString(R.string.sony_step2), 0));
        children.add(new MiStep(getString(R.string.sony_step3), 0));
        children.add(new MiStep(getString(R.string.sony_step4), 0));
        children.add(new MiStep(getString(R.string.sony_step5), 0));
        children.add(new MiStep(getString(R.string.sony_step6), 0));
        children.add(new MiStep(getString(R.string.sony_step7), 0));



        section.parent = parent;
        section.children.addAll(children);
        return section;
    }

    /**
     * All five steps use flag 0 and render as plain text.
     */
    private Section<MiSupport, MiStep> getSectionNokia()
    {

        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.nokia));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.nokia_step1), 0));
        children.add(new MiStep(getString(R.string.nokia_step2), 0));
        children.add(new MiStep(getString(R.string.nokia_step3), 0));
        children.add(new MiStep(getString(R.string.nokia_step4), 0));
        children.add(new MiStep(getString(R.string.nokia_step5), 0));



        section.parent = parent;
        section.children.addAll(children);
        return section;
    }

    /**
     * Ten steps; only the fifth uses flag 2 and gets the white background, the rest are plain.
     */
    private Section<MiSupport, MiStep> getSectionHuawei()
    {

        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.huawei));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.huawei_step1), 0));
        children.add(new MiStep(getString(R.string.huawei_step2), 0));
        children.add(new MiStep(getString(R.string.huawei_step3), 0));
        children.add(new MiStep(getString(R.string.huawei_step4), 0));
        children.add(new MiStep(getString(R.string.huawei_step5), 2));
        children.add(new MiStep(getString(R.string.huawei_step6), 0));
        children.add(new MiStep(getString(R.string.huawei_step7), 0));
        children.add(new MiStep(getString(R.string.huawei_step8), 0));
        children.add(new MiStep(getString(R.string.huawei_step9), 0));
        children.add(new MiStep(getString(R.string.huawei_step10), 0));


        section.parent = parent;
        section.children.addAll(children);
        return section;
    }



    /**
     * All ten steps use flag 0, so this section has no buttons or highlights.
     */
    private Section<MiSupport, MiStep> getSectionSamsung()
    {

        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getString(R.string.samsung));
        List<MiStep> children = new ArrayList<>();
        children.add(new MiStep(getString(R.string.samsung_step1), 0));
        children.add(new MiStep(getString(R.string.samsung_step2), 0));
        children.add(new MiStep(getString(R.string.samsung_step3), 0));
        children.add(new MiStep(getString(R.string.samsung_step4), 0));
        children.add(new MiStep(getString(R.string.samsung_step5), 0));
        children.add(new MiStep(getString(R.string.samsung_step6), 0));
        children.add(new MiStep(getString(R.string.samsung_step7), 0));
        children.add(new MiStep(getString(R.string.samsung_step8), 0));
        children.add(new MiStep(getString(R.string.samsung_step9), 0));
        children.add(new MiStep(getString(R.string.samsung_step10), 0));


        section.parent = parent;
        section.children.addAll(children);
        return section;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Read again on each resume so a value stored while this screen was in the background
        // takes effect on return.
        success = mPreferences.getString("smsSuccess", "");
        // Three outcomes: an empty value attaches the banner; "success" hides the footer container
        // and attaches nothing; any other value does neither and leaves the container as it was.
        if(success.equals(""))
        {
            BannerAdds();
        }
        else
        {
            if(success.equals("success"))
            {
                mBannerParentLayout.setVisibility(View.GONE);
            }
        }
        // Matched by IronSource.onPause in onPause, so the two SDK calls bracket the time this
        // activity is in the foreground.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        IronSource.onPause(this);
        // The banner is detached on every pause; onResume calls BannerAdds again on return while
        // the preference is still empty.
        ironSourceBannerAds.destroyAndDetachBanner();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // onStop follows onPause, so this is normally the second destroyAndDetachBanner call in a
        // row on the same helper.
        ironSourceBannerAds.destroyAndDetachBanner();
    }
}
