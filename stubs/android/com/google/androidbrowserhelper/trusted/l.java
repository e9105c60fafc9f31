// Stand-in: androidbrowserhelper's trusted.DelegationService under its shortened name l (k = registerExtraCommandHandler), over the served 2.0.0.
package com.google.androidbrowserhelper.trusted;

import com.google.androidbrowserhelper.locationdelegation.e;

import java.util.ArrayList;
import java.util.List;

public class l extends DelegationService {
    /** Handlers for the browser's extra commands; browser 1.2.0 under 2.0.0 delivers none yet. */
    protected final List<e> extraCommandHandlers = new ArrayList<>();

    public void k(e handler) {
        extraCommandHandlers.add(handler);
    }
}
