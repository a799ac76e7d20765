/*
 * Value holder pairing three int fields with a SeasonItem group. Equality, hashing and text are
 * all built from all four fields.
 */
package app.seasons;

public final class DevMember {
    /**
     * Must not be null, because equals and hashCode call it without a check.
     */
    public final SeasonItem devGroup;
    public final int name;
    public final int comment;
    public final int profile;

    public DevMember(int profile, int name, int comment, SeasonItem devGroup) {
        this.profile = profile;
        this.name = name;
        this.comment = comment;
        this.devGroup = devGroup;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DevMember) {
                DevMember other2 = (DevMember) other;
                // The ints compare by value and the group by its own equals, so two members match
                // only when all four fields match.
                if (this.profile == other2.profile && this.name == other2.name && this.comment == other2.comment && this.devGroup.equals(other2.devGroup)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds profile, name, comment and then the group hash with multiplier 31. For profile 1,
        // name 2 and comment 3 this gives ((1*31+2)*31+3)*31 = 31806 plus the group hash, wrapping
        // on overflow.
        return this.devGroup.hashCode() + (this.comment + (this.name + Integer.hashCode(this.profile) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder o = new StringBuilder("DevMember(profile=").append(this.profile).append(", name=").append(this.name).append(", comment=");
        o.append(this.comment);
        o.append(", devGroup=");
        o.append(this.devGroup);
        o.append(")");
        return o.toString();
    }
}
