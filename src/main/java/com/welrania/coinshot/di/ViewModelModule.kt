/*
 * Registers MainViewModel with Koin as a view-model factory. Each request builds a new instance
 * from the shared ServiceRepository and a language string passed in by the caller. The module is
 * built once, when the object is first used, and getModule always returns that same module.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.welrania.coinshot.di

import com.welrania.coinshot.data.repository.ServiceRepository
import com.welrania.coinshot.view.support.main.MainViewModel
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ViewModelModule {

    class MainViewModelFactory : Function2<Scope, DefinitionParameters, MainViewModel> {
        companion object {
            val instance = MainViewModelFactory()
        }

        override fun invoke(scope: Scope, params: DefinitionParameters): MainViewModel {
            // The caller must pass the language as the first injection parameter, for example
            // parametersOf("en"). Otherwise resolution fails.
            val language: String = params.elementAt(0, String::class)
            return MainViewModel(
                scope.get(ServiceRepository::class, null, null),
                language
            )
        }

    }


    class ViewModelModuleDefinition : Function1<Module, Unit> {

        companion object {
            val instance = ViewModelModuleDefinition()
        }

        override fun invoke(module: Module) {
            defineModule(module)
        }

        // Registers the main view model as a factory definition marked as a view model
        private fun defineModule(module: Module) {
            val options = module.makeOptions(false)
            val definition = BeanDefinition(
                module.rootScope, MainViewModel::class, null, MainViewModelFactory.instance,
                Kind.Factory, emptyList(), options
            )
            module.definitions.addDefinition(definition)
            // Marks the definition so Koin's view-model lookup can find it and tie it to the
            // Android ViewModel lifecycle.
            definition.setIsViewModel()
        }

    }

    private val module = org.koin.dsl.module(false, false, ViewModelModuleDefinition.instance)

    fun getModule() = module
}
