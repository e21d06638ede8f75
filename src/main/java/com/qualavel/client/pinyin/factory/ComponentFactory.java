/*
 * Lazily created singleton that hands out service implementations: the nested holder class builds
 * the single instance when getInstance first reads INSTANCE, so JVM class initialization guards
 * its creation. Each getter builds a new implementation object on every call rather than caching
 * one.
 */
package com.qualavel.client.pinyin.factory;

import com.qualavel.client.pinyin.express.ExpressionServiceImp;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.toolbar.QmimeDuoDuoToolBarServiceImp;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;

public class ComponentFactory {

    private ComponentFactory() {
    }


    static class Inner{
        private static final ComponentFactory INSTANCE = new ComponentFactory();

        private Inner() {
        }
    }



    public static ComponentFactory getInstance() {
        return Inner.INSTANCE;
    }

    public ExpressionServiceInterface getExpressionService() {

        return new ExpressionServiceImp();
    }


    public QmimeToolBarServiceInterface getToolBarService() {

        return new QmimeDuoDuoToolBarServiceImp();
    }



}
