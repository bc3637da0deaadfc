// Stand-in for the Store SDK's entry point, named by the Highway components only.
package com.dralatec.store;

public class DralatecStore {
}
