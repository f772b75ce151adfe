package com.welrania.coinshot.di

import com.welrania.coinshot.data.repository.ServiceRepository
import com.welrania.coinshot.view.support.main.MainViewModel

object ViewModelModule {

    class MainViewModelFactory : Function2<o.a.c.m.a, o.a.c.j.a, MainViewModel> {
        companion object {
            val instance = MainViewModelFactory()
        }

        override fun invoke(scope: o.a.c.m.a, params: o.a.c.j.a): MainViewModel {
            // language comes from params rather than scope, so whoever requests the view model
            // must supply a String at index 0.
            val language: String = params.a(0, String::class)
            return MainViewModel(
                scope.g(ServiceRepository::class, null, null),
                language
            )
        }

    }


    class ViewModelModuleDefinition : Function1<o.a.c.i.a, Unit> {

        companion object {
            val instance = ViewModelModuleDefinition()
        }

        override fun invoke(module: o.a.c.i.a) {
            defineModule(module)
        }

        // Registers the main view model as a factory definition marked as a view model
        private fun defineModule(module: o.a.c.i.a) {
            val options = o.a.c.i.a.f(module, false, false, 2, null)
            // Factory kind, unlike the network Singles, so each request builds a fresh
            // MainViewModel.
            val definition = o.a.c.e.a(
                module.b(), MainViewModel::class, null, MainViewModelFactory.instance,
                o.a.c.e.d.Factory, emptyList(), options, null, 128, null
            )
            o.a.c.i.b.a(module.a(), definition)
            o.a.a.b.a.a.a(definition)
        }

    }

    /**
     * Built once when the object loads, so getModule always returns this same module.
     */
    private val module = o.a.d.a.b(false, false, ViewModelModuleDefinition.instance, 3, null)

    fun getModule() = module
}
