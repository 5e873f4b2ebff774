/*
 * Stand-in for the expandablelib view (iammert.com.expandablelib, not served from Maven Central):
 * a vertical list of sections, each a parent row (layout from the parentLayout attribute) over
 * its child rows (childLayout). A tap on a parent row shows or hides its children; the Renderer
 * binds every row.
 */
package iammert.com.expandablelib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Unlike the library's view, this stub has no expand or collapse listeners; setRenderer and
 * addSection are its only public methods.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ExpandableLayout extends LinearLayout {

    public interface Renderer<P, C> {
        void renderParent(View view, P model, boolean isExpanded, int parentPosition);

        void renderChild(View view, C model, int parentPosition, int childPosition);
    }

    private final int parentLayout;
    private final int childLayout;
    private Renderer renderer;
    private int sectionCount;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        parentLayout = layoutAttr(context, attrs, "parentLayout");
        childLayout = layoutAttr(context, attrs, "childLayout");
    }

    private static int layoutAttr(Context context, AttributeSet attrs, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int layout = a.getResourceId(0, 0);
        a.recycle();
        return layout;
    }

    public <P, C> void setRenderer(Renderer<P, C> renderer) {
        this.renderer = renderer;
    }

    public <P, C> void addSection(final Section<P, C> section) {
        final int position = sectionCount++;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout sectionView = new LinearLayout(getContext());
        sectionView.setOrientation(VERTICAL);
        final View parentView = inflater.inflate(parentLayout, sectionView, false);
        final LinearLayout childrenView = new LinearLayout(getContext());
        childrenView.setOrientation(VERTICAL);
        for (int i = 0; i < section.children.size(); i++) {
            View childView = inflater.inflate(childLayout, childrenView, false);
            renderer.renderChild(childView, section.children.get(i), position, i);
            childrenView.addView(childView);
        }
        childrenView.setVisibility(section.expanded ? VISIBLE : GONE);
        renderer.renderParent(parentView, section.parent, section.expanded, position);
        parentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                section.expanded = !section.expanded;
                childrenView.setVisibility(section.expanded ? VISIBLE : GONE);
                renderer.renderParent(parentView, section.parent, section.expanded, position);
            }
        });
        sectionView.addView(parentView);
        sectionView.addView(childrenView);
        addView(sectionView);
    }
}
