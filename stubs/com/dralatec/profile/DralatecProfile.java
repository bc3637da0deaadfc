// Stand-in for the Profile SDK's entry point, named by the Highway components only.
package com.dralatec.profile;

public class DralatecProfile {
}
