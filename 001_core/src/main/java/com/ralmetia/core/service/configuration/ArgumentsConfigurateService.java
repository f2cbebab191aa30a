/*
 * Loads and saves grouped system argument maps, keeping database rows and a Redis copy in step.
 * Reads go to Redis per type; updates save each sub-module map to the database first and then push
 * a flat map to Redis; initialization rebuilds the Redis data from every database row.
 */
package com.ralmetia.core.service.configuration;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.core.dao.configuration.ArgumentsConfigurateDao;
import com.ralmetia.core.dao.configuration.ArgumentsConfigurateRedisDao;
import com.ralmetia.core.entity.configuration.SYSConfiguration;
import com.ralmetia.core.entity.configuration.SysArguments;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.hash.DecoratingStringHashMapper;
import org.springframework.data.redis.hash.HashMapper;
import org.springframework.data.redis.hash.JacksonHashMapper;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class ArgumentsConfigurateService extends BaseService
{
    @Autowired
    private ArgumentsConfigurateRedisDao argumentsConfigurateRedisDao;
    @Autowired
    private ArgumentsConfigurateDao argumentsConfigurateDao;
    /**
     * Turns a SysArguments bean into a flat map through Jackson, with the decorator converting
     * keys and values to strings; it is static and shared by all instances.
     */
    private static final HashMapper<SysArguments, String, String> sysArguHashMapper = new DecoratingStringHashMapper<SysArguments>(new JacksonHashMapper<SysArguments>(SysArguments.class));

    public ArgumentsConfigurateService()
    {
    }

    /**
     * Builds one entry per requested type from Redis, e.g. types mail and sms give {mail: …, sms:
     * …}; no types give an empty map.
     */
    public Map getSysArguments(String... types) throws ServiceException
    {
        Map args = new HashMap();
        int count = types.length;
        for (int i = 0; i < count; ++i)
        {
            String type = types[i];
            Map m = argumentsConfigurateRedisDao.getSysArguments(type);
            args.put(type, m);
        }
        return args;
    }

    public void updateSysArgs(String type, SysArguments arg) throws ServiceException
    {
    	
        Map argsMap = sysArguHashMapper.toHash(arg);
        Map extensionArgs = arg.getExtensionArgs();
        // Extension args are copied after the bean fields, so a same-named extension key overrides
        // the bean value.
        String keys[] = (String[])extensionArgs.keySet().toArray(new String[0]);
        int count = keys.length;
        for (int i = 0; i < count; ++i)
        {
            String key = keys[i];
            argsMap.put(key, extensionArgs.get(key));
        }
        // Drops the nested extensionArgs entry so only its flattened keys are stored.
        argsMap.remove("extensionArgs");
        Map dbMap = new HashMap();
        // The database receives the map under the single sub-module default, while Redis gets the
        // same flat map.
        dbMap.put("default", argsMap);
        updateSysArgs(type, dbMap, argsMap);
    }

    /**
     * Saves each sub-module map to the database, then writes redisMap to Redis under module;
     * redisMap is used as given and is not derived from dbMap.
     */
    public void updateSysArgs(String module, Map<String, Map<String, String>> dbMap, Map<String, String> redisMap)
    {
        String subModules[] = dbMap.keySet().toArray(new String[0]);
        int count = subModules.length;
        for (int i = 0; i < count; ++i)
        {
            String subModule = subModules[i];
            argumentsConfigurateDao.saveConfiguration(module, subModule, dbMap.get(subModule));
        }

        argumentsConfigurateRedisDao.putAllArguments(module, redisMap);
    }

    public void initConfigurationRedisData()
    {
        List<SYSConfiguration> configs = argumentsConfigurateDao.findAll();
        Map arrs = new HashMap();
        Map speceal_security = new HashMap();
        for(SYSConfiguration conf : configs){
        	Map m;
            String confValue = "";
            // A null value is stored as an empty string.
            if(conf.getValue() != null)
                confValue = conf.getValue();
            String module = conf.getModule();
            String subModule = conf.getSubModule();
            // Security rows are grouped one level deeper, by sub-module; other modules merge rows
            // from all their sub-modules into one map, so a repeated name keeps the last row.
            if(module.equals("security"))
            {
                if(speceal_security.containsKey(subModule))
                    ((Map)speceal_security.get(subModule)).put(conf.getName(), confValue);
                else
                {
                    m = new HashMap();
                    m.put(conf.getName(), confValue);
                    speceal_security.put(subModule, m);
                }
            } else
            if(arrs.containsKey(module))
            {
                ((Map)arrs.get(module)).put(conf.getName(), confValue);
            } else
            {
                m = new HashMap();
                m.put(conf.getName(), confValue);
                arrs.put(module, m);
            }
        }

        Map security = new HashMap();
        String k;
        // Each security sub-module map becomes a JSON string, e.g. login with {maxTry: 5} becomes
        // {"maxTry":"5"}.
        for(Iterator iterator = speceal_security.keySet().iterator(); iterator.hasNext(); security.put(k, JSONObject.fromObject(speceal_security.get(k)).toString()))
            k = (String)iterator.next();

        // Always added, as an empty map when no security rows exist.
        arrs.put("security", security);
        argumentsConfigurateRedisDao.initRedisData(arrs);
    }

}
