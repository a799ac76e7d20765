/*
 * Holds a resolved method's return type, value parameters, type parameters and errors as one
 * value, with equality and hashing over all four fields.
 */
package app.resolve;

import hashing.ComposeSupport;
import types.TypeRef;

import java.util.ArrayList;
import java.util.List;

public final class MethodSignature {
    public final TypeRef returnType;
    public final List valueParameters;
    public final ArrayList typeParameters;
    public final List errors;

    public MethodSignature(TypeRef returnType, List valueParameters, ArrayList typeParameters, List errors) {
        this.returnType = returnType;
        this.valueParameters = valueParameters;
        this.typeParameters = typeParameters;
        this.errors = errors;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MethodSignature) {
                MethodSignature methodSignature = (MethodSignature) obj;
                if (this.returnType.equals(methodSignature.returnType) && this.valueParameters.equals(methodSignature.valueParameters) && this.typeParameters.equals(methodSignature.typeParameters) && this.errors.equals(methodSignature.errors)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Weights returnType by 961 (31 squared) and chains with 31 as list hashing does, then
        // passes the partial sum through ComposeSupport.combineHash with a fixed false flag before
        // adding the errors' hash, so equal signatures hash equal.
        return this.errors.hashCode() + ComposeSupport.combineHash((this.typeParameters.hashCode() + ((this.valueParameters.hashCode() + (this.returnType.hashCode() * 961)) * 31)) * 31, 31, false);
    }

    @Override
    public final String toString() {
        // receiverType=null and hasStableParameterNames=false are printed as fixed text, since
        // neither is a field here.
        return "MethodSignatureData(returnType=" + this.returnType + ", receiverType=" + ((Object) null) + ", valueParameters=" + this.valueParameters + ", typeParameters=" + this.typeParameters + ", hasStableParameterNames=false, errors=" + this.errors + ')';
    }
}
