// Stand-in: androidbrowserhelper's locationdelegation.LocationDelegationExtraCommandHandler under its shortened name e (absent from the served 2.0.0).
package com.google.androidbrowserhelper.locationdelegation;

public class e {
}
