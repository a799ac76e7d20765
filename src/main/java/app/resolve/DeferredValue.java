/*
 * Runs a deferred computation whose variant decides what the owner is. Variant 0 takes a
 * PackageScope and builds one member scope per binary part class of its package fragment, skipping
 * any class for which the scope factory returns null. Any other variant takes an
 * AnnotationDescriptor and turns its first argument into a map from the VALUE name to a constant.
 */
package app.resolve;

import annotation.AnnotationDescriptor;
import annotation.AnnotationMapper;
import annotation.AnnotationNames;
import app.ui.seekbar.AppUtils;
import arguments.AnnotationArgument;
import binary.BinaryClass;
import collections.EmptyMap;
import collections.MapUtils;
import collectionutil.CollectionUtils;
import constants.ConstantValue;
import deserialization.PartScope;
import elements.ArrayArgument;
import elements.SingleArgument;
import functions.Function0;
import resolution.ResolverComponents;
import scopes.MemberScope;
import storage.LazyValues;
import tuples.KeyValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class DeferredValue implements Function0 {
    public final int variant;
    public final Object owner;

    public DeferredValue(int variant, Object owner) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override // functions.Function0
    public final Object invoke() {
        int variant = this.variant;
        Object owner = this.owner;
        switch (variant) {
            case 0:
                PackageScope scope = (PackageScope) owner;
                PackageFragment packageFragment = scope.packageFragment;
                // Only the values of the part-class map, the binary classes, are used; its keys
                // are ignored.
                Collection values = ((Map) LazyValues.getValue(packageFragment.partClasses, PackageFragment.delegatedProperties[0])).values();
                ArrayList arrayList = new ArrayList();
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    PartScope partScope = ((ResolverComponents) scope.context.components).scopeFactory.createScope(packageFragment, (BinaryClass) it.next());
                    if (partScope != null) {
                        arrayList.add(partScope);
                    }
                }
                // The list goes through AppUtils.filterValidItems before it becomes an array, so
                // the result may be an empty array.
                return (MemberScope[]) AppUtils.filterValidItems(arrayList).toArray(new MemberScope[0]);
            default:
                AnnotationArgument argument = ((AnnotationDescriptor) owner).firstArgument;
                Map map = null;
                // A single argument has its value mapped directly, an array argument first has its
                // value extracted, and any other kind of argument yields no constant.
                ConstantValue value = argument instanceof SingleArgument ? AnnotationMapper.mapArgument(((SingleArgument) argument).getValue()) : argument instanceof ArrayArgument ? AnnotationMapper.mapArgument(CollectionUtils.extractValue(argument)) : null;
                if (value != null) {
                    map = MapUtils.mapOf(new KeyValuePair(AnnotationNames.VALUE, value));
                }
                // A missing or unmappable argument gives the shared empty map instead of null.
                return map == null ? EmptyMap.INSTANCE : map;
        }
    }
}
