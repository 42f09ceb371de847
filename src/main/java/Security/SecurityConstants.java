/*
 * Defines one shared int constant, DEFAULT_VALUE, set to zero.
 */
package Security;

public final class SecurityConstants
{
    public static final int DEFAULT_VALUE = 0;
}
