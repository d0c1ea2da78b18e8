/*
 * Checks that StrictATPolicy grants access only while the last server response it processed was
 * LICENSED. A fresh policy denies access, LICENSED allows it, and any other response after
 * LICENSED takes access away again.
 */
package com.valsatro.amazingtext;

import static org.junit.Assert.*;

import com.android.vending.licensing.LicenseResponse;
import com.android.vending.licensing.StrictATPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The strict licence policy. */
@RunWith(RobolectricTestRunner.class)
public class LicencePolicyTest {
    @Test
    public void accessOnlyAfterALicensedResponseAndNotAfterAnyOther() {
        StrictATPolicy policy = new StrictATPolicy(RuntimeEnvironment.getApplication());
        assertFalse(policy.allowAccess());
        policy.processServerResponse(LicenseResponse.LICENSED, null);
        assertTrue(policy.allowAccess());
        // Each non-licensed response comes right after a LICENSED one, so the assertion shows that
        // it revokes access that was granted, not that access was never given.
        for (LicenseResponse other : new LicenseResponse[] { LicenseResponse.NOT_LICENSED, LicenseResponse.RETRY, LicenseResponse.ERROR_NOT_MARKET_MANAGED }) {
            policy.processServerResponse(LicenseResponse.LICENSED, null);
            policy.processServerResponse(other, null);
            assertFalse(policy.allowAccess());
        }
        // A new policy starts without access, whatever an earlier one saw.
        assertFalse(new StrictATPolicy(RuntimeEnvironment.getApplication()).allowAccess());
    }
}
