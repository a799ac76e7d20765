/*
 * Base fragment for setup pages, plus the factories that build them by reflection. Each page class
 * is registered in a companion map; create, FactoryInternal and SetupPageFragmentFactory all call
 * the class's first constructor, passing the Context when that constructor takes one parameter and
 * nothing otherwise. A page reports the user's choice through
 * SetupPageActionListener.onValueSelected, optionally with a Bundle, and subclasses use
 * mIsItemSelected to ignore clicks after the first until onResume clears it.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import java.util.HashMap

import kotlin.reflect.KClass

abstract class SetupPage : Fragment(), View.OnClickListener {
    val TAG = SetupPage::class.java.simpleName
    var mIsItemSelected = false
    var setupPageActionListener: SetupPageActionListener? = null
    var layerType = 2

    override fun onResume() {
        super.onResume()
        // Re-arms the click guard each time the page resumes, so a choice can be made again.
        mIsItemSelected = false
    }

    interface SetupPageActionListener {
        fun onChangeImageRequested()
        fun onValueSelected(
            currentPage: SetupPage,
            values: Bundle? = null
        )
    }

    /**
     * Class to create fragment with parameters
     */
    class FactoryInternal(
        private val context: Context,
        private val clazz: KClass<*>
    ) : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            // Only the one class given to this factory is built here; any other name goes to the
            // default FragmentFactory, which needs a no-arg constructor.
            if (className == clazz.java.name) {
                clazz.constructors.first().let {
                    return if (it.parameters.size == 1) {
                        it.call(context) as SetupPage
                    } else {
                        it.call() as SetupPage
                    }
                }
            } else {
                return super.instantiate(classLoader, className)
            }
        }
    }

    /**
     * Class to create fragment with parameters
     */
    class SetupPageFragmentFactory(private val context: Context) : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            // Looks the class up by its registered name, so only the five classes added in the
            // companion init are built with a context; for example the name of SetupPageCondition
            // maps back to its KClass, and its one-parameter constructor receives context.
            val creator = getCreatorMapInternal().entries
                .firstOrNull {
                    it.value == className
                }?.key

            if (creator != null) {
                creator.constructors.first().let {
                    return if (it.parameters.size == 1) {
                        it.call(context) as Fragment
                    } else {
                        it.call() as Fragment
                    }
                }
            } else {
                return super.instantiate(classLoader, className)
            }
        }
    }

    abstract val title: Int
    abstract val pageType: PageType
    abstract val isSingleAction: Boolean
    abstract var negativeActionTextId: Int
    abstract val nextActionTextId: Int

    companion object {
        private val creatorMapInternal = HashMap<KClass<*>, String>()

        init {
            listOf(
                SetupPageLayerType::class,
                SetupPageTexture::class,
                SetupPagePreset::class,
                SetupPageCondition::class,
                SetupPageParticlePreset::class
            ).forEach { preparePageForFragment(it) }
        }

        private fun preparePageForFragment(clazzSetupPage: KClass<*>) {
            creatorMapInternal[clazzSetupPage] =
                clazzSetupPage.java.name
        }

        inline fun <reified T : SetupPage> create(context: Context) : T {
            // first throws NoSuchElementException when T was not registered in the companion init.
            val creator = getCreatorMapInternal().entries.first {
                it.key == T::class
            }.key

            return creator.constructors.first().let {
                if (it.parameters.size == 1) {
                    it.call(context) as T
                } else {
                    it.call() as T
                }
            }
        }

        fun getCreatorMapInternal() = creatorMapInternal
    }
}
