/*
 * Stand-in for the expandablelib section (iammert.com.expandablelib, not served from Maven
 * Central): a parent model and its children, shown by ExpandableLayout.
 */
package iammert.com.expandablelib;

import java.util.ArrayList;
import java.util.List;

public class Section<P, C> {

    public P parent;
    public List<C> children = new ArrayList<>();
    public boolean expanded;
}
