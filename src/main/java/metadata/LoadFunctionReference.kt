/*
 * Wraps the provider's loadFunction as a reusable two-argument function object that also carries
 * reflection data for that member.
 */
package metadata

import deserialization.FunctionDescriptorProvider
import kotlin.jvm.internal.FunctionReferenceImpl
import proto.FunctionProto

class LoadFunctionReference(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    Function2<FunctionDescriptorProvider, FunctionProto, Any?> {

    companion object {
        @JvmField
        val LOAD_FUNCTION = LoadFunctionReference(
            2,
            FunctionDescriptorProvider::class.java,
            "loadFunction",
            "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;",
            0
        )
    }

    /**
     * Passes the proto straight to the provider and returns its result untyped.
     */
    override fun invoke(p0: FunctionDescriptorProvider, p1: FunctionProto): Any? {
        return p0.loadFunction(p1)
    }
}
