/*
 * Derives bean-style properties of a class from its getters, setters and adders for the JSON
 * parser generators. getProperties gathers inheritable get, set and add methods and sorts them so
 * getters come first. It then merges them by derived name into ParseProperty records, each holding
 * a type and its get, set and add methods. getConstructorProperties matches a class's constructor
 * parameters to those records by name or, failing that, by a unique type. getCollectionType
 * supplies the element type used to pair adders with collection properties and to find a Ref's
 * target.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JConstructor;
import com.google.gwt.core.ext.typeinfo.JMethod;
import com.google.gwt.core.ext.typeinfo.JParameter;
import com.google.gwt.core.ext.typeinfo.JParameterizedType;
import com.google.gwt.core.ext.typeinfo.JPrimitiveType;
import com.google.gwt.core.ext.typeinfo.JType;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.mortbay.log.Log;
import org.calvovio.client.server.Named;

public class ParseProperty {
    /**
     * Returns the first type argument only: List<Item> gives Item, Map<K, V> gives K, and a raw or
     * non-generic type gives null.
     */
    public static JClassType getCollectionType(JType type)
    {
        JParameterizedType parameterizedType = type.isParameterized();
        if (parameterizedType != null)
        {
            return parameterizedType.getTypeArgs()[0];
        }
        return null;
    }
    public static Iterable<ParseProperty> getConstructorProperties(JClassType type, Iterable<ParseProperty> properties)
    {
        // Constructors are tried in the order getConstructors returns them, and the first one
        // whose every parameter maps to a property wins; a no-argument constructor qualifies with
        // an empty list.
        for (JConstructor constructor : type.getConstructors())
        {
            if (constructor.isPrivate() || constructor.isProtected()) continue;
            boolean usable = true;
            Collection<ParseProperty> constructorParams = new ArrayList<ParseProperty>();

            // When present, the annotation's names replace the parameter names, read in parameter
            // order.
            ConstructorProperties constructorProps = constructor.getAnnotation(ConstructorProperties.class);
            int index = 0;
            for (JParameter parameter : constructor.getParameters())
            {
                String paramName = parameter.getName();
                if (constructorProps != null)
                {
                    paramName = constructorProps.value()[index++];
                }
                // Lookup ignores case, so a parameter firstname matches the property firstName.
                ParseProperty parseProperty = get(properties, paramName);
                // Fallback by type: with properties x:int and name:String, an unmatched String
                // parameter takes name, but an unmatched int parameter next to two int properties
                // makes the whole constructor unusable.
                if (parseProperty == null || !parseProperty.getType().equals(parameter.getType()))
                {
                    int count = 0;
                    ParseProperty conProp = null;
                    for (ParseProperty property : properties)
                    {
                        if (property.getType().equals(parameter.getType()))
                        {
                            count++;
                            conProp = property;
                        }
                    }
                    if (count == 1)
                    {
                        constructorParams.add(conProp);
                    }
                    else {
                        usable = false;
                        break;
                    }
                }
                else {
                    constructorParams.add(parseProperty);
                }
            }
            if (usable)
            {
                return constructorParams;
            }
        }
        // Also returned when no public or package constructor fits, so callers cannot tell that
        // case from a usable no-argument constructor.
        return Collections.emptyList();
    }
    public static Iterable<ParseProperty> getProperties(JClassType type, TreeLogger logger)
    {
        // Sorted getters first, then setters, then the rest. addProperty depends on this order:
        // setters and adders are checked against the type a getter already recorded, and prefixed
        // adders only attach to properties that already exist.
        Collection<JMethod> methods = getAccessibleMethods(type);
        Map<String, ParseProperty> properties = new HashMap<String, ParseProperty>();
        for (JMethod method : methods)
        {
            addProperty(method, properties, logger);
        }
        // These are the values of a HashMap, so the order of the properties is unspecified.
        return properties.values();
    }
    public static String getPropertyName(JMethod method)
    {
        // @Named replaces the derived name entirely.
        if (method.isAnnotationPresent(Named.class))
        {
            Named named = method.getAnnotation(Named.class);
            return named.value();
        }
        // Starts at the first uppercase letter: getFirstName gives offset 3 and firstName, while
        // getURL gives uRL.
        int offset = getFirstUppercase(method.getName());
        return method.getName().substring(offset, offset+1).toLowerCase() + method.getName().substring(offset+1);
    }

    private static void addProperty(JMethod method, Map<String, ParseProperty> properties, TreeLogger logger)
    {
        // The first method seen for a name fixes the property's type; a later method of another
        // type is only warned about and not attached.
        if (method.getName().startsWith("get")) {

            String propertyName = getPropertyName(method);
            if (properties.containsKey(propertyName)) {
                ParseProperty property = properties.get(propertyName);
                if (!property.getType().equals(method.getReturnType())) {
                    Log.warn(propertyName + " " + method.getName() + " " + property.getType() + " != " + method.getReturnType());
                    logger.log(TreeLogger.Type.WARN, propertyName + " " + method.getName() + " " + property.getType() + " != " + method.getReturnType());
                }
                else {
                    property.setGetMethod(method);
                }
            }
            else {
                ParseProperty property = new ParseProperty(propertyName, method.getReturnType());
                property.setGetMethod(method);
                properties.put(propertyName, property);
            }
        } else if (method.getName().startsWith("set")) {
            String propertyName = getPropertyName(method);
            if (properties.containsKey(propertyName)) {
                ParseProperty property = properties.get(propertyName);
                if (!property.getType().equals(method.getParameterTypes()[0])) {
                    Log.warn(propertyName + " " + method.getName() + " " + property.getType() + "!=" + method.getParameterTypes()[0]);
                    logger.log(TreeLogger.Type.WARN, propertyName + " " + method.getName() + " " + property.getType() + "!=" + method.getParameterTypes()[0]);
                } else {
                    property.setSetMethod(method);
                }
            } else {
                ParseProperty property = new ParseProperty(propertyName, method.getParameterTypes()[0]);
                property.setSetMethod(method);
                properties.put(propertyName, property);
            }
        }
        else if (method.getName().startsWith("add"))
        {
            // A bare add is matched by element type against every property collected so far, so it
            // can become the adder of several collections with the same element type.
            if (method.getName().equals("add"))
            {
                for (ParseProperty property : properties.values())
                {
                    JClassType collectionType = getCollectionType(property.getType());
                    if (collectionType != null && method.getParameterTypes()[0].equals(collectionType))
                    {
                        property.setAddMethod(method);
                    }
                }
                return;
            }
            // The name is pluralized by appending s, so addItem maps to the property items; an
            // adder whose plural names no property is ignored.
            String propertyName = getPropertyName(method) + "s";
            if (properties.containsKey(propertyName))
            {
                ParseProperty property = properties.get(propertyName);
                JClassType collectionType = getCollectionType(property.getType());
                // A non-generic property gives a null element type, which never equals the
                // parameter type, so this case only warns.
                if (!method.getParameterTypes()[0].equals(collectionType)) {
                    Log.warn(propertyName + " " + method.getName() + " " + property.getType() + "!=" + method.getParameterTypes()[0]);
                    logger.log(TreeLogger.Type.WARN, propertyName + " " + method.getName() + " " + property.getType());
                } else {
                    property.setAddMethod(method);
                }
            }
        }
    }

    private static ParseProperty get(Iterable<ParseProperty> properties, String propertyName)
    {
        for (ParseProperty property : properties)
        {
            if (property.getName().equalsIgnoreCase(propertyName))
            {
                return property;
            }
        }
        return null;
    }

    private static Collection<JMethod> getAccessibleMethods(JClassType type)
    {
        // The set drops duplicate methods before sorting.
        Collection<JMethod> methods = new HashSet<JMethod>();
        for (JMethod method : type.getInheritableMethods())
        {
            if (includeMethod(method))
            {
                methods.add(method);
            }
        }

        List<JMethod> sorted = new ArrayList<JMethod>(methods);
        // Puts get-prefixed names first, then set-prefixed, then the rest, alphabetically within
        // each group: getName, setName, addItem, addTag.
        Collections.sort(sorted, new Comparator<JMethod>() {
            @Override
            public int compare(JMethod o1, JMethod o2) {
                if (o1.getName().startsWith("get") && !o2.getName().startsWith("get"))
                {
                    return -1;
                }
                if (!o1.getName().startsWith("get") && o2.getName().startsWith("get"))
                {
                    return 1;
                }
                if (o1.getName().startsWith("set") && !o2.getName().startsWith("set"))
                {
                    return -1;
                }
                if (!o1.getName().startsWith("set") && o2.getName().startsWith("set"))
                {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            }
        });
        return sorted;
    }

    private static int getFirstUppercase(String name)
    {
        for (int i = 0; i < name.length(); ++i)
        {
            if (Character.isUpperCase(name.charAt(i)))
            {
                return i;
            }
        }
        // Returns -1 when there is no uppercase letter, as for the bare add.
        return -1;
    }

    /**
     * Determines if the method should be included in the model.
     */
    private static boolean includeMethod(JMethod method)
    {
        if (method.getName().equals("getClass")) return false;
        // A name with no uppercase letter, such as setup or address, names no property unless
        // @Named gives one. The bare add is matched by type instead.
        if (getFirstUppercase(method.getName()) < 0 && !method.isAnnotationPresent(Named.class) && !method.getName().equals("add")) return false;
        // A getter needs no parameters and a non-void return; a setter or adder needs exactly one
        // parameter. A get-prefixed method that takes an argument is therefore left out.
        if (method.getName().startsWith("get") && method.getParameterTypes().length == 0 && !method.getReturnType().equals(JPrimitiveType.VOID)) return true;
        if (method.getName().startsWith("set") && method.getParameterTypes().length == 1 ) return true;
        if (method.getName().startsWith("add") && method.getParameterTypes().length == 1 ) return true;
        return false;
    }

    private final String name;
    private JType type;
    /**
     * get, set and add stay null when the class has no matching accessor.
     */
    private JMethod get;
    private JMethod set;

    public ParseProperty(String name, JType type) {
        this.name = name;
        this.type = type;
    }

    public JMethod getAddMethod() {
        return add;
    }

    /**
     * Set only by addProperty when an adder matches the property's element type.
     */
    private JMethod add;

    public JMethod getGetMethod() {
        return get;
    }

    public String getName() {
        return name;
    }

    public JMethod getSetMethod() {
        return set;
    }

    public JType getType() {
        return type;
    }

    public boolean isCollection()
    {
        // List<String> passes both isCollection and isIterable, Iterable<String> passes only
        // isIterable, and a raw List passes neither because it has no element type.
        if (ParseProperty.getCollectionType(type) != null && (type.getParameterizedQualifiedSourceName().startsWith("java.util.Collection") || type.getParameterizedQualifiedSourceName().startsWith("java.util")))
        {
            return true;
        }
        return false;
    }

    public boolean isIterable()
    {
        if (ParseProperty.getCollectionType(type) != null && (type.getParameterizedQualifiedSourceName().startsWith("java.lang.Iterable") || type.getParameterizedQualifiedSourceName().startsWith("java.util")))
        {
            return true;
        }
        return false;
    }

    public void setAddMethod(JMethod add) {
        this.add = add;
    }

    public void setGetMethod(JMethod get) {
        this.get = get;
    }

    public void setSetMethod(JMethod set) {
        this.set = set;
    }
}
