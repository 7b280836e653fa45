/*
 * Pairs a math element with a `Number` value; both fields start unset.
 */
package tordelin.easysolutionlite.MathView;

public class MathHolderElement {
public MathElement meElement=null;
public tordelin.easysolutionlite.Number rezDet;
}
