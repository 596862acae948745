// Stand-in for the work library's content-URI trigger set of a constraint (obfuscated name); the
// SDK adds no trigger.
package S0;

public final class e_2 {
}
