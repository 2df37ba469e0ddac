/*
 * Validation group markers. Add and Edit extend Default, so validating with them also runs
 * ungrouped constraints; the Only interfaces do not, and select just the constraints tagged with
 * them.
 */
package cn.melnorio.commons.validate;

import javax.validation.groups.Default;

public interface ValidateGroup {
    interface Add extends Default {
    }

    interface Edit extends Default {
    }

    interface Only {
        interface Add {
        }

        interface Edit {
        }

        interface V1 {
        }

        interface V2 {
        }

        interface V3 {
        }
    }
}
