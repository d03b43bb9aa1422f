// Stand-in for a library R class whose names the app borrows: bound to the app's preferences XML and a drawable.
package com.facebook;

public final class R {
    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha = com.advanced.photo.math.solver.R.xml.preferences;
    }

    public static final class attr {
        public static final int elevation = com.advanced.photo.math.solver.R.drawable.ic_second_derivative;
    }
}
