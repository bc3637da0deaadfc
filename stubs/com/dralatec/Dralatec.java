// Stand-in for the Dralatec SDK's core class, named by the Highway components only.
package com.dralatec;

public class Dralatec {
}
