/*
 * Runs a deferred computation over a JavaClassDescriptor, where the variant fixed at construction
 * picks the work. Variant 0 touches the components' tracker when the class has a parent, variant 1
 * resolves the class's type parameters into descriptors in declaration order, and any other
 * variant delegates to DescriptorUtils.compute.
 */
package app.resolve;

import collections.Iterables;
import descriptors.DescriptorUtils;
import descriptors.TypeParameterDescriptor;
import descriptorutil.DescriptorLookup;
import elements.ClassElement;
import elements.TypeParameterElement;
import functions.Function0;
import resolution.ResolverComponents;
import resolution.TypeParameterResolver;

import java.util.ArrayList;

public final class DeferredAction implements Function0 {
    public final int variant;
    public final JavaClassDescriptor owner;

    public DeferredAction(JavaClassDescriptor classDescriptor, int variant) {
        this.variant = variant;
        this.owner = classDescriptor;
    }

    @Override // functions.Function0
    public final Object invoke() {
        int variant = this.variant;
        JavaClassDescriptor descriptor = this.owner;
        switch (variant) {
            case 0:
                if (DescriptorLookup.findParent(descriptor) != null) {
                    // fails fast if the tracker is missing
                    ((ResolverComponents) descriptor.outerContext.components).tracker.getClass();
                }
                // Variant 0 returns null either way; it runs only for its check.
                return null;
            case 1:
                ClassElement javaClass = descriptor.javaClass;
                ArrayList typeParameters = javaClass.getTypeParameters();
                ArrayList arrayList = new ArrayList(Iterables.sizeOrDefault(typeParameters, 10));
                for (TypeParameterElement parameter : (ArrayList<TypeParameterElement>) typeParameters) {
                    TypeParameterDescriptor resolved = ((TypeParameterResolver) descriptor.context.typeParameterResolver).resolve(parameter);
                    // A parameter that the resolver can't map stops the resolution with an
                    // AssertionError, rather than leaving a gap in the returned list.
                    if (resolved == null) {
                        throw new AssertionError("Parameter " + parameter + " surely belongs to class " + javaClass + ", so it must be resolved");
                    }
                    arrayList.add(resolved);
                }
                return arrayList;
            default:
                return DescriptorUtils.compute(this.owner);
        }
    }
}
