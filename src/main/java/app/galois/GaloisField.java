/*
 * Fills an exponent table with successive powers of 3 modulo 929 and a log table that inverts it,
 * so multiply and inverse become table lookups. The constructor also builds shared zero and one
 * Polynomials, and buildMonomial returns zero for a zero coefficient.
 */
package app.galois;

import app.polynomial.Polynomial;

public final class GaloisField {

  public static final GaloisField FIELD_929 = new GaloisField();

  public final int[] expTable;
  public final int[] logTable;

  public final Polynomial zero;
  public final Polynomial one;

  public GaloisField() {
    this.expTable = new int[929];
    this.logTable = new int[929];
    int x = 1;

    for (int i = 0; i < 929; i++) {
      expTable[i] = x;
      x = ((x * 3) % 929);
    }

    for(int i = 0; i < 929 - 1; i++) {
      logTable[expTable[i]] = i;
    }

    zero = new Polynomial(this, new int[]{ 0 });
    one = new Polynomial(this, new int[]{ 1 });
  }

  public final Polynomial buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }

    if (coefficient == 0) {
      return zero;
    }

    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;

    return new Polynomial(this, coefficients);
  }

  public final int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }

    return expTable[929 - logTable[a] - 1];
  }

  public final int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }

    // Logs add modulo 928, the length of the power cycle: logs 5 and 927 sum to 932, which wraps
    // to index 4.
    return expTable[(logTable[a] + logTable[b]) % (929 - 1)];
  }

}
