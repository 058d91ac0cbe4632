/*
 * Collects installation and token fields and builds an InstallationEntry only when
 * registrationStatus is nonzero and both timestamp bits in flags are set. Otherwise it lists the
 * missing names and hands them to Requirements.report. build returns null if that call returns.
 */
package messaging.token;

import validation.Requirements;

public final class TokenBuilder {
    public String firebaseInstallationId;
    public int registrationStatus;
    public String authToken;
    public String refreshToken;
    public long expiresInSecs;
    public long tokenCreationEpochInSecs;
    public String fisError;
    // bit 1: expiresInSecs set, bit 2: tokenCreationEpochInSecs set
    public byte flags;

    public final InstallationEntry build() {
        // flags == 3 means both bits are set, and a registrationStatus of 0 counts as unset. For
        // example, flags = 1 adds only " tokenCreationEpochInSecs" to the missing list.
        if (flags == 3 && registrationStatus != 0) {
            return new InstallationEntry(firebaseInstallationId, registrationStatus, authToken, refreshToken,
                    expiresInSecs, tokenCreationEpochInSecs, fisError);
        }
        StringBuilder builder = new StringBuilder();
        if (registrationStatus == 0) {
            builder.append(" registrationStatus");
        }
        if ((flags & 1) == 0) {
            builder.append(" expiresInSecs");
        }
        if ((flags & 2) == 0) {
            builder.append(" tokenCreationEpochInSecs");
        }
        Requirements.report(builder, "Missing required properties:");
        return null;
    }
}
