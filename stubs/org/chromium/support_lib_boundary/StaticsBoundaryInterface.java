// Stand-in for the WebView provider's support-library glue (org.chromium.support_lib_boundary): process-wide values.
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
    boolean isMultiProcessEnabled();
}
